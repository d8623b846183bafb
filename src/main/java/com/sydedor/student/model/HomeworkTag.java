package com.sydedor.student.model;

import com.sydedor.student.ui.DragFloatActionButton;

/**
 * A teacher's mark as the correction detail screen shows it: the server's mark (type, photo id,
 * x and y as fractions of the photo, content), its button on the screen, whether its bubble is
 * hidden, and where its voice or photo file is kept on the device.
 */
public class HomeworkTag {
    private int type;
    private int pid;
    private double x;
    private double y;
    private String content;
    private DragFloatActionButton dragFloatActionButton;
    private boolean hiddenPopView;
    private String localName;
    private String fileLocalPath;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public DragFloatActionButton getDragFloatActionButton() {
        return dragFloatActionButton;
    }

    public void setDragFloatActionButton(DragFloatActionButton dragFloatActionButton) {
        this.dragFloatActionButton = dragFloatActionButton;
    }

    public boolean getHiddenPopView() {
        return hiddenPopView;
    }

    public void setHiddenPopView(boolean hiddenPopView) {
        this.hiddenPopView = hiddenPopView;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }
}
