/*
 * Plain string tag/value pair that getParameters converts into one BasicNameValuePair.
 */
package com.welrerel.structure_modules;

public class ServerCommunicationParameter {
    public  String  tag;
    public  String  parameter;

    public ServerCommunicationParameter(String tag, String parameter) {
        this.tag = tag;
        this.parameter = parameter;
    }
}
