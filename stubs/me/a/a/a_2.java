// Plain stand-in for an unknown start-up library the Application constructs; it does nothing.
package me.a.a;

public class a_2 {

    public a_2() {
    }
}
