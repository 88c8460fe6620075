/*
 * Checks Configs.i18nConfig, which backs a message interface with a resource bundle per locale. A
 * method's text comes from the bundle key in its annotation, else from its description, else from
 * a marked key, with arguments filled into {0}. A method that returns an exception builds one
 * whose getMessage uses the description, whose getLocalizedMessage uses the bundle, and whose
 * Throwable argument is the cause. I18nConfigInstExp holds such an exception for retrieval by
 * ex().
 */
package com.huawei.cloudsop.cavalry.toolkit.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.IOException;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class I18nConfigTest {

    @Test
    void messageComesFromTheBundleOfEachLocaleWithItsArgument() {
        assertEquals("Hello Ann", Configs.i18nConfig(Messages.class, Locale.ENGLISH).hello("Ann"));
        assertEquals("Bonjour Ann", Configs.i18nConfig(Messages.class, Locale.FRENCH).hello("Ann"));
    }

    @Test
    void missingKeyGivesTheDescriptionOrTheMarkedKey() {
        Messages messages = Configs.i18nConfig(Messages.class, Locale.ENGLISH);
        assertEquals("Only described x", messages.described("x"));
        // Neither annotation nor bundle entry: the method name wrapped in exclamation marks is
        // returned.
        assertEquals("!missing!", messages.missing());
    }

    @Test
    void exceptionMethodGivesTheExceptionWithItsMessagesAndCause() {
        IOException cause = new IOException("disk");
        IllegalStateException exception =
            Configs.i18nConfig(Messages.class, Locale.FRENCH).notFound("file", cause);
        // getMessage uses the description, while getLocalizedMessage takes the French bundle text.
        assertEquals("Not found: file", exception.getMessage());
        assertEquals("Pas de file ici", exception.getLocalizedMessage());
        // The Throwable argument becomes the cause.
        assertSame(cause, exception.getCause());
    }

    @Test
    void instExpGivesAnExceptionOfTheDeclaredType() {
        IllegalArgumentException exception =
            Configs.i18nConfig(Messages.class, Locale.ENGLISH).badInput("7").ex();
        assertEquals("Bad input 7", exception.getMessage());
    }

    /** Messages from I18nConfigTest/Messages.properties. */
    public interface Messages {
        /**
         * key replaces the default key, so hello reads the greeting entry.
         */
        @I18nConfigProperty(key = "greeting")
        String hello(String name);

        @I18nConfigProperty(description = "Only described {0}")
        String described(String value);

        /**
         * No annotation, so the key is the method name.
         */
        String missing();

        @I18nConfigProperty(description = "Not found: {0}")
        IllegalStateException notFound(String what, Throwable cause);

        I18nConfigInstExp<IllegalArgumentException> badInput(String value);
    }
}
