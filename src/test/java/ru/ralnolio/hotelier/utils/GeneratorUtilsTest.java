package ru.ralnolio.hotelier.utils;

import org.jboss.aerogear.security.otp.api.Base32;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

public class GeneratorUtilsTest {

    /**
     * RFC 6238, appendix B: SHA1 secret "12345678901234567890", T = 59 s gives 94287082 (8 digits);
     * the offset moves the generator's clock to 45 s, in the same 30-second step.
     */
    @Test
    public void matchesRfc6238Vector() {
        String secret = Base32.encode("12345678901234567890".getBytes(StandardCharsets.US_ASCII));
        long offset = System.currentTimeMillis() / 1000 - 45;

        assertEquals("94287082", GeneratorUtils.generate(secret, 30, 8, offset));
    }
}
