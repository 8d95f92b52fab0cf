/*
 * Plain holder of two public string fields, name and ConfigCode, with no behaviour.
 */
package com.seldavo.model;

public class GetJsonDataResult {
    public String name;
    public String ConfigCode;
}
