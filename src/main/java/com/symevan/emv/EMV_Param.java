package com.symevan.emv;

/**
 * The kernel's terminal parameters. Only the native kernel reads it, and its fields are the kernel's to fix.
 */
public class EMV_Param {
}
