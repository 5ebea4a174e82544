package unnamed;

/**
 * The error answer of an account web request (captcha fetch or registration): either an HTTP
 * status other than 200, or the error a text answer carries. The text answer is one line, "OK ..."
 * on success or "ERROR <code> <message>"; code -4 means that no captcha is needed.
 */
final class ApiException extends Exception {
    /**
     * The HTTP status, the code from an ERROR answer, or 0 when the answer had no readable code.
     */
    final int errorCode;

    ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * The error for an HTTP status other than 200; its message is the "errorShowCode" text.
     */
    static ApiException fromStatus(int status) {
        return new ApiException(status, Messages.getIndexedMessage("errorShowCode", status));
    }

    /**
     * Returns null for an "OK" answer. "ERROR <code> <message>" gives that code and message (the
     * "errorShowCode" text when the message is missing); any other text is an error with code 0
     * and the text as its message.
     */
    static ApiException parse(String answer) {
        // Surrounding whitespace, such as a trailing newline in the answer, is ignored.
        String line = answer.trim();
        if (line.startsWith("OK")) {
            return null;
        }
        if (!line.startsWith("ERROR")) {
            return new ApiException(0, line);
        }
        // Drops the five letters of "ERROR": "ERROR -4 No captcha" leaves "-4 No captcha", which
        // gives code -4.
        String rest = line.substring(5).trim();
        int space = rest.indexOf(' ');
        String code = space < 0 ? rest : rest.substring(0, space);
        int errorCode;
        try {
            errorCode = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            // A code that is not a number keeps the whole rest as the message, with code 0.
            return new ApiException(0, rest);
        }
        String message = space < 0 ? "" : rest.substring(space + 1).trim();
        if (message.length() == 0) {
            message = Messages.getIndexedMessage("errorShowCode", errorCode);
        }
        return new ApiException(errorCode, message);
    }
}
