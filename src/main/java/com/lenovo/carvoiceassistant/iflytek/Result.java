/*
 * Declares an empty public class that adds no fields or methods of its own.
 */
package com.lenovo.carvoiceassistant.iflytek;

public class Result {

}
