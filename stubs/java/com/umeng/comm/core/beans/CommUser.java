// Stand-in for the UMeng community SDK (com.umeng.comm): a plain stand-in that lets the app's code run; a community user.
package com.umeng.comm.core.beans;

public class CommUser {
    public enum Gender {
        MALE, FEMALE
    }

    public String id;
    public String name;
    public Source source;
    public Gender gender;
    public int level;
    public int score;
}
