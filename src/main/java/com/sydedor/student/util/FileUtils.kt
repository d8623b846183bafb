/*
 * A stateless object of file-system helpers. It builds avatar and emoji paths under folders taken
 * from Constants, unzips a stream into a folder, formats byte counts and takes names and
 * extensions out of paths. It also creates, writes, reads, copies, renames and deletes files, and
 * picks a cache folder. No method keeps state between calls. Several methods join a folder string
 * and a name with no separator in between, so the result names the right file only when the folder
 * string already ends in one. Some helpers catch IOException and print it, while unzip and
 * copyFile pass it to the caller.
 */
package com.sydedor.student.util

import android.content.Context
import android.os.Environment
import android.text.format.DateFormat
import android.util.Log
import com.sydedor.student.common.Constants
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.RandomAccessFile
import java.io.UnsupportedEncodingException
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object FileUtils {

    /**
     * True only when the external storage state is exactly MEDIA_MOUNTED; a read-only mount
     * reports another state and gives false.
     */
    val isSdCardExist: Boolean
        get() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /**
     * Only the absolute path is returned; the PNG itself is not created. With a name, each user
     * gets a fixed file name; with null, the yyyy_MMdd_HHmmss pattern makes names that differ from
     * second to second.
     */
    fun createAvatarPath(userName: String?): String {
        val parent = Constants.PICTURE_DIR
        val file = File(parent)
        if (!file.exists()) {
            file.mkdirs()  //如果没有图片文件夹,则自动创建
        }
        val avatarFile: File
        if (userName != null) {
            avatarFile = File(parent, "$userName.png")
        } else {
            // HH is the 24-hour clock, so morning and evening times get different names.
            val curTime = DateFormat.format("yyyy_MMdd_HHmmss",
                    Calendar.getInstance(Locale.CHINA)).toString()
            avatarFile = File(parent, "$curTime.png")
        }
        return avatarFile.absolutePath
    }

    /**
     * Plain concatenation, so this names the same file as createAvatarPath only when PICTURE_DIR
     * ends in a separator.
     */
    fun getUserAvatarPath(userName:String):String{
        return Constants.PICTURE_DIR + userName + ".png"
    }

    /**
     * Same plain concatenation of EMOJ_PATH and the folder name.
     */
    fun getFolderPath(folder:String):String{
        return Constants.EMOJ_PATH+folder
    }

    /**
     * Writes every entry of the zip stream under dir, creating dir first. It throws if dir is not
     * a directory, if the stream is null, or if an entry would resolve outside dir.
     */
    @Throws(IOException::class)
    fun unzip(inputStream: InputStream?, dir: String) {
        val destinationFolder = File(dir)
        // 判断压缩文件保存的路径是否存在
        var targetFile: File
        if (!destinationFolder.exists()) {
            destinationFolder.mkdirs()// 创建文件夹
        }
        if (!destinationFolder.isDirectory) {
            throw IOException("Invalid Unzip destination $destinationFolder")
        }
        // 开始解压
        if (inputStream == null) {
            throw IOException("InputStream is null")
        }
        val zipInputStream = ZipInputStream(inputStream)
        // The non-null placeholder lets the loop run once, so the first nextEntry is read inside
        // it; the loop ends when nextEntry returns null.
        var zipEntry: ZipEntry? = ZipEntry("")
        while (zipEntry != null) {
            zipEntry = zipInputStream.nextEntry
            // 判断文件是否为空
            if (zipEntry != null) {
                // Canonical paths resolve ".." parts, so an entry named "../x" resolves above dir
                // and is rejected. Adding the separator stops a sibling such as "dir2" from
                // passing a prefix test for "dir".
                targetFile = File(destinationFolder.absolutePath + File.separator + zipEntry.name)
                // 防止条目名称指向解压目录之外
                if (!targetFile.canonicalPath.startsWith(destinationFolder.canonicalPath + File.separator)) {
                    throw IOException("Entry is outside of the target dir: ${zipEntry.name}")
                }
                // An entry whose name ends in the separator is a folder: it is created if missing
                // and nothing is written for it. Zip names use '/', which matches
                // File.separatorChar on Android.
                if (zipEntry.name[zipEntry.name.length - 1] == File.separatorChar) {
                    if (!targetFile.exists()) {
                        if (!targetFile.mkdirs()) {
                            throw IOException("Unable to create folder $targetFile")
                        }
                    }
                    continue
                }
                // A file's folder may have no entry of its own.
                targetFile.parentFile?.mkdirs()
                val fileOutputStream = FileOutputStream(targetFile.absolutePath)
                // Copies the current entry in 1024-byte chunks; read returns -1 at the end of this
                // entry, not the end of the whole archive.
                val bytes = ByteArray(1024)
                var length = zipInputStream.read(bytes)
                while (length != -1) {
                    fileOutputStream.write(bytes, 0, length)
                    length = zipInputStream.read(bytes)
                }
                // The entry is closed before the loop asks for the next one.
                zipInputStream.closeEntry()
                fileOutputStream.close()
            }
        }
    }

    /**
     * Uses the largest unit whose size is strictly exceeded, with at most two fraction digits in
     * the default locale. 1536 gives "1.5 KB", while exactly 1048576 gives "1,024 KB" because the
     * test is strict.
     */
    fun getFileSize(fileSize: Number): String {
        val df = NumberFormat.getNumberInstance()
        df.maximumFractionDigits = 2
        val filesize = fileSize.toDouble()
        return when {
            filesize > 1048576 -> (df.format(filesize / 1048576) + " MB")
            filesize > 1024 -> df.format(filesize / 1024) + " KB"
            else -> df.format(filesize) + " B"
        }
    }

    /**
     * Same thresholds as the Number overload, but no unit is added: 2097152 gives "2" and 2048
     * gives "2". A Long argument selects this overload.
     */
    fun getFileSize(size: Long): String {
        val df = NumberFormat.getNumberInstance()
        df.maximumFractionDigits = 2
        val f: Double = size.toDouble()
        return if (f > 1048576) {
            df.format(f / 1048576)
        } else if (size > 1024) {
            df.format(f / 1024)
        } else {
            df.format(size)
        }
    }

    /**
     * Text after the last dot, else "". "a.tar.gz" gives "gz", and "name." or "name" give "".
     */
    fun getExtensionName(filename: String?): String {
        if (filename != null) {
            if (!filename.isEmpty()) {
                val dot = filename.lastIndexOf('.')
                if (dot > -1 && dot < filename.length - 1) {
                    return filename.substring(dot + 1)
                }
            }
        }
        return ""
    }

    /**
     * Text after the last '/'; otherwise the input comes back as is, including null, "" and paths
     * ending in '/'. "/sd/a.png" gives "a.png".
     */
    fun getFileNameFromPath(filepath: String?): String? {
        if (filepath != null) {
            if (!filepath.isEmpty()) {
                val sep = filepath.lastIndexOf('/')
                if (sep > -1 && sep < filepath.length - 1) {
                    return filepath.substring(sep + 1)
                }
            }
        }
        return filepath
    }

    fun isFileExists(filePath: String): Boolean {
        return isFileExists(getFileByPath(filePath))
    }

    fun isFileExists(file: File?): Boolean {
        return file != null && file.exists()
    }


    /**
     * A blank or whitespace-only path yields null, which isFileExists turns into false.
     */
    fun getFileByPath(filePath: String): File? {
        return if (isSpace(filePath)) null else File(filePath)
    }

    /**
     * Creates the whole path as folders with mkdirs, not as a file.
     */
    fun createFile(path: String) {
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
    }

    /**
     * 判断是否为null或全空白字符
     *
     * @param s 待校验字符串
     * @return `true`: null或全空白字符<br></br>`false`: 不为null且不全空白字符
     */
    private fun isSpace(s: String?): Boolean {
        if (s == null) return true
        var i = 0
        val len = s.length
        while (i < len) {
            // Any char above the space character (code 32) counts as content; spaces and control
            // characters count as blank.
            if (s[i] > ' ') {
                return false
            }
            ++i
        }
        return true
    }


    /**
     * Parent folders are made first because createNewFile does not create them. Returns true if
     * the file already existed or was created, and false if creation fails or throws.
     */
    fun createFile(filePath: String, fileName: String): Boolean {
        val fullFileName = filePath + fileName
        val filefolder = File(filePath)
        if (!filefolder.exists()) {
            filefolder.mkdirs()
        }
        val file = File(fullFileName)
        if (!file.exists()) {
            try {
                return file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        } else {
            return true
        }
        return false
    }

    /**
     * 获取指定文件夹下直接包含的文件列表
     *
     * @param file 文件夹
     * @return 文件列表，无法列出时为null
     */

    private fun getFile(file: File): List<File>? {
        val result = ArrayList<File>()
        val files = file.listFiles() ?: return null
        for (f in files) {
            // 判断是否为文件
            if (f.isFile) {
                // Inserting at index 0 reverses the listFiles order; only files directly in the
                // folder end up in the result.
                result.add(0, f)
            } else {
                getFile(f)
            }
        }
        return result
    }

    /**
     * Deletes only the plain files directly inside the folder and leaves subfolders. Throws
     * NullPointerException when the folder cannot be listed, for example when it is missing or is
     * a file. Otherwise returns true whatever delete reports.
     */
    fun deleteFiles(filePath: String?): Boolean {
        val list: List<File> = getFile(File(filePath)) ?: throw NullPointerException()
        if (!list.isEmpty()) {
            val size = list.size
            for (i in 0 until size) {
                val file = list[i]
                if (file.isFile) {
                    file.delete()
                }
            }
        }
        return true
    }



    // 向指定file里写入内容
    fun writeToFile(strcontent: String, filePath: String, fileName: String) {
        // "rw" mode creates a missing file but not its folder; seeking to the current length makes
        // each write an append.
        val fullFileName = filePath + fileName
        val myFile = File(fullFileName)
        try {
            // 向文件末尾追加数据
            val raf = RandomAccessFile(myFile, "rw")
            raf.seek(myFile.length())
            raf.write(strcontent.toByteArray(Charsets.UTF_8))
            raf.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }


    /**
     * With append false the file is truncated first. FileWriter uses the platform default charset,
     * which is UTF-8 on Android.
     */
    fun modifyFile(path: String?, content: String?, append: Boolean) {
        try {
            val fileWriter = FileWriter(path, append)
            val bufferedWriter = BufferedWriter(fileWriter)
            bufferedWriter.append(content)
            bufferedWriter.flush()
            bufferedWriter.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }


    }


    /**
     * Returns "" when the file is missing. Every line gets "\n" added, so a file with no final
     * newline gains one.
     */
    fun getString(filePath: String, filename: String): String {
        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(File(filePath + filename))
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return ""
        }

        var isr: InputStreamReader? = null
        try {
            isr = InputStreamReader(fis, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        val br = BufferedReader(isr)
        val sb = StringBuffer("")
        try {
            var line: String? = br.readLine()
            while (line != null) {
                sb.append(line)
                sb.append("\n")
                line = br.readLine()
            }
            br.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return sb.toString()
    }

    /**
     * 重命名文件
     * @param oldPath 地址
     * @param newPath 地址
     */
    fun renameFile(oldPath: String?, newPath: String?){
        // Nothing is returned; whether the rename happened can only be seen by checking the paths
        // afterwards.
        val oldFile = File(oldPath)
        val newFile = File(newPath)
        oldFile.renameTo(newFile)
    }


    @Throws(IOException::class)
    fun copyFile(oldPath: String, newPath: String):Boolean {
        val oldFile = File(oldPath)
        val newFile = File(newPath)
        // A file already there is replaced, not appended to.
        newFile.delete()
        newFile.createNewFile()
        // Reads up to 1,024,000 bytes at a time. Each chunk is cut to its real length before
        // appendBytes adds it to the end of the new file.
        val bt = ByteArray(1024*1000)
        val fileInputStream = FileInputStream(oldFile)
        val startTime = System.currentTimeMillis()
        var tempLength = fileInputStream.read(bt)
        while (tempLength>0) {
            newFile.appendBytes(bt.copyOfRange(0, tempLength))
            tempLength = fileInputStream.read(bt)
        }
        fileInputStream.close()
        // Elapsed milliseconds are integer-divided by 1000, so a copy under one second logs 0.
        Log.e("TAG", "复制完毕，耗时"+(System.currentTimeMillis() - startTime)/1000+"秒")
        return true
    }

    /**
     * Uses the app's external cache when storage is mounted and that folder is available;
     * otherwise it uses the internal cacheDir.
     */
    fun getDiskCacheDir(context: Context): String {
        val cachePath: String
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                && context.externalCacheDir != null) {
           cachePath = context.externalCacheDir!!.path
        } else {
            cachePath = context.cacheDir.path
        }
        return cachePath
    }



}
