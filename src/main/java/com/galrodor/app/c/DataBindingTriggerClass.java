package com.galrodor.app.c;

/**
 * This class is a trigger to the data binding compiler.
 */
public class DataBindingTriggerClass {
}
