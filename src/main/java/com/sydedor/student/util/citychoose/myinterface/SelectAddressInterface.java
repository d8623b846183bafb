/*
 * Callback that receives a chosen area's name and ID, or a chosen relation label.
 */
package com.sydedor.student.util.citychoose.myinterface;

public interface SelectAddressInterface {
    void setAreaString(String name, String id);

    void setRelate(String relate);
}
