package ru.ralnolio.hotelier.utils;

import org.jboss.aerogear.security.otp.api.Base32;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import ru.ralnolio.hotelier.utils.core.Code2FaFields;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GeneratorUtilsTest {

    /**
     * RFC 6238, appendix B: SHA1 secret "12345678901234567890", T = 59 s gives 94287082 (8 digits);
     * the offset moves the generator's clock to 45 s, in the same 30-second step.
     */
    @Test
    public void matchesRfc6238Vector() {
        String secret = Base32.encode("12345678901234567890".getBytes(StandardCharsets.US_ASCII));
        long offset = System.currentTimeMillis() / 1000 - 45;

        assertEquals("94287082", GeneratorUtils.generate(secret, "SHA1", 30, 8, offset));
    }

    /** A TOTP URI gives its secret, the account after the issuer and its parameters, or the defaults. */
    @Test
    public void parseCodeReadsOtpauthUris() {
        Code2FaFields full = GeneratorUtils.parseCode(
                "otpauth://totp/RalnoLio:%20hotelier?secret=JBSWY3DPEHPK3PXP&issuer=RalnoLio&algorithm=SHA256&digits=8&period=60");
        Code2FaFields plain = GeneratorUtils.parseCode("otpauth://totp/hotelier?secret=JBSWY3DPEHPK3PXP");

        assertEquals("JBSWY3DPEHPK3PXP", full.secret);
        assertEquals("hotelier", full.user);
        assertEquals("SHA256", full.algorithm);
        assertEquals(8, full.digits);
        assertEquals(60, full.period);
        assertEquals("hotelier", plain.user);
        assertEquals("SHA1", plain.algorithm);
        assertEquals(6, plain.digits);
        assertEquals(30, plain.period);
    }

    /** Another scheme, an HOTP key, no secret or a number that is not one: no secret is read. */
    @Test
    public void parseCodeRejectsOtherCodes() {
        assertNull(GeneratorUtils.parseCode("https://example.com/totp?secret=JBSWY3DPEHPK3PXP").secret);
        assertNull(GeneratorUtils.parseCode("otpauth://hotp/hotelier?secret=JBSWY3DPEHPK3PXP&counter=1").secret);
        assertNull(GeneratorUtils.parseCode("otpauth://totp/hotelier?issuer=RalnoLio").secret);
        assertNull(GeneratorUtils.parseCode("otpauth://totp/hotelier?secret=JBSWY3DPEHPK3PXP&digits=six").secret);
        assertNull(GeneratorUtils.parseCode("JBSWY3DPEHPK3PXP").secret);
    }
}
