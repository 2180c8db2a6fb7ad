package com.symevan.emv;

/**
 * The data of one transaction. Only the native kernel reads it, and its fields are the kernel's to fix.
 */
public class EMV_TransData {
}
