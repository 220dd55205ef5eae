/*
 * Empty class that types an intent's data field, giving Gson no members to fill.
 */
package com.lenovo.carvoiceassistant.iflytek;

public class Data {
}
