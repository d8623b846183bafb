/*
 * Reports a recharge outcome through one of two callbacks: failure, success.
 */
package com.sydedor.student.impl;

public interface OnRechargeResultListener {

    void onRechargeFailed();

    void onRechargeSuccess();
}
