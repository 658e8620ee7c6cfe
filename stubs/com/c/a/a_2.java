// Plain stand-in for an unknown start-up library whose shared instance the Application reads.
package com.c.a;

public class a_2 {

    public static final a_2 a = new a_2();
}
