/*
 * Public fields giving email and phone flags, a phone message and tip strings.
 */
package com.u17.loader.entitys;

import java.util.ArrayList;

public class UnregistionCheckEntity{


    public boolean email;


    public  boolean phone;


    public  String phone_message;

    public ArrayList<String> tips;

}
