/*
 * Pulls the resultStatus value out of a payment result string. Call parse() before
 * getResultStatus(), which otherwise returns "".
 */
package com.mirovio.f2b.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The string Alipay's PayTask.pay returns: resultStatus={..};memo={..};result={..}.
 * resultStatus "9000" paid, "8000" being confirmed, "6001" cancelled.
 */
public class PayResult {

    /**
     * Matches only at the start or after a ';'. For example, "resultStatus={6001};memo={}"
     * captures 6001.
     */
    private static final Pattern STATUS = Pattern.compile("(?:^|;)\\s*resultStatus=\\{([^}]*)\\}");

    private final String raw;

    private String resultStatus = "";

    public PayResult(String raw) {
        this.raw = raw;
    }

    public void parse() {
        // A null raw string is treated as empty, so resultStatus stays "".
        Matcher matcher = STATUS.matcher(raw == null ? "" : raw);
        if (matcher.find()) {
            resultStatus = matcher.group(1);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
