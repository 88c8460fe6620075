/*
 * Walks through the toolkit once from main. It binds a config interface to a properties file and a
 * message interface to a locale, formats a duration and the current instant, builds an HTTP
 * exception, and round-trips a small JSON object. Each step prints one labelled line. The steps
 * share no state, so their order only fixes the order of the output.
 */
import com.huawei.cloudsop.cavalry.toolkit.config.Configs;
import com.huawei.cloudsop.cavalry.toolkit.config.I18nConfigProperty;
import com.huawei.cloudsop.cavalry.toolkit.config.PlainConfigProperty;
import com.huawei.cloudsop.cavalry.toolkit.formatter.DurationFormatterWithTimeUnit;
import com.huawei.cloudsop.cavalry.toolkit.formatter.InstantFormatterHumanized;
import com.huawei.cloudsop.cavalry.toolkit.http.HttpException;
import com.huawei.cloudsop.cavalry.toolkit.http.NotFoundException;
import com.huawei.cloudsop.cavalry.toolkit.serialize.Jackson;

import java.nio.file.Paths;
import java.time.Instant;
import java.util.Locale;
import java.util.Map;

/**
 * A short tour of the toolkit: each result is printed on its own line.
 */
public class Example {

    /** Settings read from example/example.properties. */
    public interface Server {
        /**
         * The key is given explicitly because the property name differs from the method name.
         */
        @PlainConfigProperty(key = "server.host")
        String host();

        @PlainConfigProperty(key = "server.port")
        int port();

        /**
         * With no key, the property named after the method is read, as ConfigsTest shows for port.
         * The value 3 applies when none is set, and the Constraint bounds the value to 1..5.
         */
        @PlainConfigProperty(defaultValue = "3")
        @PlainConfigProperty.Constraint(min = 1, max = 5)
        int retries();

        default String url() {
            return "https://" + host() + ":" + port();
        }
    }

    /** Messages whose texts come from their descriptions. */
    public interface Messages {
        /**
         * The description doubles as the message pattern, and {0} takes the first argument:
         * welcome("Ann") gives Welcome, Ann! when no bundle entry supplies the text.
         */
        @I18nConfigProperty(description = "Welcome, {0}!")
        String welcome(String name);

        /**
         * An exception return type yields a new exception whose message is the formatted
         * description; it is returned, not thrown.
         */
        @I18nConfigProperty(description = "No such user: {0}")
        IllegalArgumentException noSuchUser(String name);
    }

    public static void main(String[] args) {
        // Paths.get resolves against the working directory, so main expects to run from the folder
        // that holds example/.
        Server server = Configs.plainConfig(Server.class, Paths.get("example", "example.properties"));
        System.out.println("url: " + server.url());
        System.out.println("retries (12 is out of range): " + server.retries());

        // Locale.ENGLISH selects which bundle, if any, supplies the texts.
        Messages messages = Configs.i18nConfig(Messages.class, Locale.ENGLISH);
        System.out.println("message: " + messages.welcome("Ann"));
        IllegalArgumentException noSuchUser = messages.noSuchUser("bob");
        System.out.println("exception: " + noSuchUser.getMessage());

        // 86400000 + 3600000 + 60000 + 1000 ms is one day, one hour, one minute and one second.
        System.out.println("duration: " + DurationFormatterWithTimeUnit.create().format(90061000L));
        System.out.println("instant: " + InstantFormatterHumanized.create().format(Instant.now()));

        // The status comes from HttpStatus.NOT_FOUND, so the line prints 404 Not Found.
        HttpException notFound = new NotFoundException("no page");
        System.out.println("http: " + notFound.getErrorCode() + " " + notFound.getErrorType());

        // Keys keep their source order, so the map, its JSON text and the map read back all list
        // user before age.
        Map<String, Object> map = Jackson.JSON.toMap("{\"user\":\"ann\",\"age\":7}");
        String json = Jackson.JSON.toString(map);
        System.out.println("json: " + map + " -> " + json + " -> " + Jackson.JSON.toMap(json));
    }
}
