/*
 * Declares an empty public class with no members.
 */
package com.lenovo.carvoiceassistant;

public  class Understander{
}
