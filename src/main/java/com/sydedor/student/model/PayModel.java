/*
 * An empty class with no fields or methods.
 */
package com.sydedor.student.model;

public class PayModel {
}
