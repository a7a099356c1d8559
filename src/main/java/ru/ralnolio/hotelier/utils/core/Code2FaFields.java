package ru.ralnolio.hotelier.utils.core;

/**
 * The fields of a two-factor secret, as an otpauth:// code carries them. The defaults are the ones
 * SessionHelper falls back to when nothing is stored.
 */
public class Code2FaFields {
    public String secret;
    public String user;
    public String algorithm = "SHA1";
    public int digits = 6;
    public int period = 30;
}
