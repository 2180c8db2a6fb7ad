package com.symevan.emv;

/**
 * An application the terminal accepts. Only the native kernel reads it, and its fields are the kernel's to fix.
 */
public class EMVApp {
}
