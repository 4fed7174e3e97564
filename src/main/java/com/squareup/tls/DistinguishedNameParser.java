package com.squareup.tls;

import javax.security.auth.x500.X500Principal;

/**
 * Distinguished name parser:
 * Parses a distinguished name and finds the value of a given attribute. Distinguished name attribute
 * keys are case insensitive, so a case insensitive compare is used when comparing the attribute keys.
 */
final class DistinguishedNameParser {
    // The distinguished name to parse
    private final String dn;

    // The length of `dn`
    private final int length;

    // Index within `dn` to the current character being parsed
    private int pos;

    // Index within `dn` of the beginning of the current token being parsed
    private int tokenStart;

    // Index within `dn` after the end of the current token being parsed
    private int tokenEnd;
    /**
     * Index within `dn` after the last character kept when the trailing spaces of an unquoted
     * value are dropped.
     */
    private int trimEnd;

    // char[] representation of `dn`, or null if not yet initialized
    private char[] chars;

    /**
     * The name is taken in its RFC 2253 form; the char array is built only when findAttributeValue
     * runs.
     */
    public DistinguishedNameParser(X500Principal principal) {
        dn = principal.getName(X500Principal.RFC2253);
        length = dn.length();
    }

    /**
     * Consumes the key, the '=' and the spaces after it, leaving pos on the first value character.
     * Returns null only when nothing but spaces remain; a key with no '=' after it throws.
     */
    private String readAttributeName() {
        // Read the attribute key.  Keys are case insensitive.

        // Skip initial spaces
        while (pos < length && chars[pos] == ' ') {
            pos++;
        }

        // Since no key was found, return null.  This means that the end of
        // the DN has been reached.
        if (pos == length) {
            return null;
        }

        // The first key character is taken without a check, so a key is always at least one
        // character long.
        tokenStart = pos;
        pos++;
        while (pos < length && chars[pos] != '=' && chars[pos] != ' ') {
            pos++;
        }

        if (pos >= length) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }

        tokenEnd = pos;
        if (chars[pos] == ' ') {
            while (pos < length && chars[pos] != '=' && chars[pos] == ' ') {
                pos++;
            }
            if (chars[pos] != '=' || pos == length) {
                throw new IllegalStateException("Unexpected end of DN: " + dn);
            }
        }

        pos++; // consume '='

        while (pos < length && chars[pos] == ' ') {
            pos++;
        }

        // Check whether the attribute name is in an OID format instead of a
        // normal string.
        if (tokenEnd - tokenStart > 4
                && chars[tokenStart + 3] == '.'
                && (chars[tokenStart] == 'O' || chars[tokenStart] == 'o')
                && (chars[tokenStart + 1] == 'I' || chars[tokenStart + 1] == 'i')
                && (chars[tokenStart + 2] == 'D' || chars[tokenStart + 2] == 'd')) {
            // Only keys longer than four characters lose the prefix, e.g. "OID.1.2.3" becomes
            // "1.2.3".
            tokenStart += 4; // Skip the "OID." prefix
        }

        return new String(chars, tokenStart, tokenEnd - tokenStart);
    }

    /**
     * Reads the next character, resolving any escaped octet or escaped
     * character.
     */
    private char readEscapedChar() {
        // Called with pos on the backslash. Leaves pos on the last character consumed, so callers
        // must still step past it.
        pos++; // consume '\'

        if (pos == length) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }

        // Read the next character.
        switch (chars[pos]) {
            case ' ':
            case '%':
            case '\\':
            case '_':
            case '"':
            case '#':
            case '=':
            case ';':
            case '+':
            case ',':
            case '<':
            case '>':
            case '*':
                return chars[pos];
            default:
                // Any other character must start a two-digit hex escape, e.g. \C3\A9.
                return readUtf8Escape();
        }
    }

    /**
     * Reads a single UTF-8 character given its first byte.
     */
    private char readUtf8Escape() {
        // Read the UTF-8 encoded value.
        int firstByte = hexByteAt(pos);
        pos++;
        if (firstByte < 0x80) {
            // Single byte
            return (char) firstByte;
        } else if (firstByte >= 0xc0 && firstByte <= 0xf7) {
            // Multiple bytes
            int mask;
            int valueBytesLeft;
            // A lead byte of 0xC0 to 0xDF takes one continuation byte, 0xE0 to 0xEF two, and 0xF0
            // to 0xF7 three. The mask keeps the payload bits, e.g. 0xC3 & 0x1F = 0x03.
            if (firstByte <= 0xdf) {
                valueBytesLeft = 1;
                mask = 0x1f;
            } else if (firstByte <= 0xef) {
                valueBytesLeft = 2;
                mask = 0x0f;
            } else {
                valueBytesLeft = 3;
                mask = 0x07;
            }
            int value = firstByte & mask;
            for (int i = 0; i < valueBytesLeft; i++) {
                pos++;
                // Each continuation byte must itself be written as a backslash escape, or the
                // character decodes to '?'.
                if (pos == length || chars[pos] != '\\') {
                    return '?';
                }
                pos++;
                int nextByte = hexByteAt(pos);
                pos++;
                if ((nextByte & 0xC0) != 0x80) {
                    return '?';
                }
                // Each continuation byte adds six bits: \C3\A9 gives (0x03 << 6) + (0xA9 & 0x3F) =
                // 0xC0 + 0x29 = 0xE9.
                value = (value << 6) + (nextByte & 0x3f);
            }
            return (char) value;
        } else {
            // Continuation bytes (0x80 to 0xBF) and 0xF8 to 0xFF cannot start a character, so they
            // yield '?'.
            return '?';
        }
    }

    /**
     * Returns the value of the byte representing the hex value using a pair of hex characters
     * starting at {@code index}.
     */
    private int hexByteAt(int index) {
        // Both digits must lie inside `dn`. Either case is accepted, e.g. "3f" and "3F" both give
        // 63.
        if (index + 1 >= length) {
            throw new IllegalStateException("Malformed DN: " + dn);
        }

        int firstDigit;
        int c = chars[index];
        if (c >= '0' && c <= '9') {
            firstDigit = c - '0';
        } else if (c >= 'a' && c <= 'f') {
            firstDigit = c - 'a' + 10;
        } else if (c >= 'A' && c <= 'F') {
            firstDigit = c - 'A' + 10;
        } else {
            throw new IllegalStateException("Malformed DN: " + dn);
        }

        int secondDigit;
        c = chars[index + 1];
        if (c >= '0' && c <= '9') {
            secondDigit = c - '0';
        } else if (c >= 'a' && c <= 'f') {
            secondDigit = c - 'a' + 10;
        } else if (c >= 'A' && c <= 'F') {
            secondDigit = c - 'A' + 10;
        } else {
            throw new IllegalStateException("Malformed DN: " + dn);
        }

        return (firstDigit << 4) + secondDigit;
    }

    /**
     * Decoded characters are compacted in place from tokenStart. tokenEnd never passes pos, so
     * input not yet read is never overwritten.
     */
    private String readQuotedValue() {
        pos++; // consume '\"'

        tokenStart = pos;
        tokenEnd = tokenStart;
        while (pos != length) {
            if (chars[pos] == '\"') {
                break;
            }
            if (chars[pos] == '\\') {
                chars[tokenEnd] = readEscapedChar();
            } else {
                chars[tokenEnd] = chars[pos];
            }
            pos++;
            tokenEnd++;
        }

        // Reaching the end with no closing quote is an error.
        if (pos == length) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }

        pos++; // consume '\"'

        // Skip spaces between the value and separator that follows
        while (pos < length && chars[pos] == ' ') {
            pos++;
        }

        return new String(chars, tokenStart, tokenEnd - tokenStart);
    }

    /**
     * Returns the '#'-prefixed hex text itself, with A to F lowercased in place. A space ends the
     * token, and any spaces after it are skipped.
     */
    private String readHexValue() {
        // Read the hexadecimal encoded data.
        if (pos + 4 >= length) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }

        tokenStart = pos;
        pos++;
        while (true) {
            if (pos == length || chars[pos] == '+' || chars[pos] == ',' || chars[pos] == ';') {
                tokenEnd = pos;
                break;
            }
            if (chars[pos] == ' ') {
                tokenEnd = pos;
                pos++;
                while (pos < length && chars[pos] == ' ') {
                    pos++;
                }
                break;
            } else if (chars[pos] >= 'A' && chars[pos] <= 'F') {
                chars[pos] += 32; // Lowercase
            }
            pos++;
        }

        int encodedBytesLength = tokenEnd - tokenStart;
        // The length includes the '#', so a well-formed token has odd length of at least five,
        // e.g. "#a1b2".
        if (encodedBytesLength < 5 || (encodedBytesLength & 1) == 0) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }

        byte[] encodedBytes = new byte[encodedBytesLength / 2];
        for (int i = 0, p = tokenStart + 1; i < encodedBytes.length; ++i) {
            encodedBytes[i] = (byte) hexByteAt(p);
            p += 2;
        }

        return new String(chars, tokenStart, encodedBytesLength);
    }

    /**
     * Runs to the next ',', '+' or ';', treating the end of `dn` as ','. Escapes are decoded in
     * place, as in readQuotedValue.
     */
    private String readUnquotedValue() {
        // read a value that is not surrounded by quotes
        tokenStart = pos;
        tokenEnd = pos;
        while (pos <= length) {
            switch (pos != length ? chars[pos] : ',') {
                case ',':
                case '+':
                case ';':
                    return new String(chars, tokenStart, tokenEnd - tokenStart);
                case '\\':
                    chars[tokenEnd++] = readEscapedChar();
                    pos++;
                    break;
                case ' ':
                    // if we have a sequence of space characters remove only the last one
                    trimEnd = tokenEnd;
                    // we rely on the property that the original characters
                    // of `dn` are unchanged at [trimEnd, pos]
                    // preserve the space char.
                    pos++;
                    chars[tokenEnd++] = ' ';
                    while (pos < length) {
                        if (chars[pos] == ' ') {
                            // skip the space char.
                            chars[tokenEnd++] = ' ';
                            pos++;
                        } else {
                            break;
                        }
                    }
                    // be sure we are not at the end of the string
                    if (pos == length
                            // or next character is , or + or ;
                            || chars[pos] == ',' || chars[pos] == '+'
                            || chars[pos] == ';') {
                        // return substring without any trailing space
                        return new String(chars, tokenStart, trimEnd - tokenStart);
                    }
                    // These spaces are inside the value, so they are kept and scanning continues.
                    break;
                default:
                    chars[tokenEnd++] = chars[pos++];
            }
        }
        return new String(chars, tokenStart, tokenEnd - tokenStart);
    }

    /**
     * Returns the first value whose key matches `attributeName` ignoring case, or null if none
     * does. Each call rescans from the start on a fresh copy of `dn`, because values are decoded
     * in place.
     */
    public String findAttributeValue(String attributeName) {
        pos = 0;
        tokenStart = 0;
        tokenEnd = 0;
        trimEnd = 0;
        chars = dn.toCharArray();

        String attType = readAttributeName();
        if (attType == null) {
            return null;
        }
        while (true) {
            String attValue = "";

            if (pos == length) {
                return null;
            }

            switch (chars[pos]) {
                case '\"':
                    attValue = readQuotedValue();
                    break;
                case '#':
                    attValue = readHexValue();
                    break;
                // A separator straight after '=' means an empty value, which is returned as "".
                case '+':
                case ',':
                case ';':
                    // empty attribute value
                    break;
                default:
                    attValue = readUnquotedValue();
            }

            // The first matching key wins, even if the same key appears again later.
            if (attributeName.equalsIgnoreCase(attType)) {
                return attValue;
            }

            if (pos >= length) {
                return null;
            }
            // ',' and ';' separate RDNs and '+' joins attributes within one RDN; after any of them
            // another key must follow.
            if (chars[pos] == ',' || chars[pos] == ';') {
            } else if (chars[pos] != '+') {
                throw new IllegalStateException("Malformed DN: " + dn);
            }

            pos++;
            attType = readAttributeName();
            // A trailing separator with no key after it is malformed.
            if (attType == null) {
                throw new IllegalStateException("Malformed DN: " + dn);
            }
        }
    }
}
