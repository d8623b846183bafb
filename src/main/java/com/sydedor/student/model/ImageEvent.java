/*
 * Wraps one int flag, set in the constructor and only read afterwards.
 */
package com.sydedor.student.model;

public class ImageEvent {

    private int flag;

    public ImageEvent(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

}
