package com.utils;

/**
 * Event names carried in the "en" key of the JSON messages that the screens' handlers read.
 */
public class EN {
    public static final String PlayNow = "PlayNow";
    public static final String ContinuePlayNow = "ContinuePlayNow";
    public static final String Timer = "Timer";
    public static final String ShowPopUp = "ShowPopUp";
    public static final String StartDistribution = "StartDistribution";
    public static final String Conform = "Conform";
    public static final String Exit = "Exit";
    public static final String Alert = "Alert";
}
