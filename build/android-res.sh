#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, makes R and the resource package with Debian's aapt,
# and writes Robolectric's test_config.properties.  Called by pom.xml at generate-sources.
set -euo pipefail
t=target
rm -rf "$t/aar" && mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
# the title bar stand-in in stubs/ reads its attrs (res/values/attrs_stubs.xml) through its own R, as a library would
res=(-S src/main/res) pkgs=(com.yk.silence.toolbar)
for a in "$t"/aars/*.aar; do
  n=$(basename "$a" .aar); d="$t/aar/$n"
  mkdir -p "$d" && (cd "$d" && jar xf "$(realpath "../../../$a")")
  out="$t/classes"; [[ $n == monitor-* || $n == espresso-* ]] && out="$t/test-classes"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [[ -f $j ]] && (cd "$out" && jar xf "$(realpath "../../$j")"); done
  rm -rf "$out/META-INF/MANIFEST.MF"
  if [[ -d $d/res ]] && [[ -n $(ls -A "$d/res") ]]; then
    # aapt 1 reads neither <id name=".."/> in values, a format on an android: attr, nor forward @id refs.
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
    find "$d/res" -path '*layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" "${res[@]}" \
  $( [[ -d src/main/assets ]] && echo -A src/main/assets) -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
root=$(pwd)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$root/$t/resources.ap_
android_custom_package=com.sydedor.student
P
