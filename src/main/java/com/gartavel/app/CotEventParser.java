package com.gartavel.app;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

/**
 * CotEventParser - parses CoT events that arrive either as XML or as
 * 0xbf-framed protobuf payloads, and classifies the parsed events.
 */
public final class CotEventParser {

    public final Set<String> seenUids =
            java.util.Collections.newSetFromMap(new LruMap<>());
    public final java.util.HashMap<String, Long> lastSeenTimes = new java.util.HashMap<>();
    public volatile String ownUid = "";
    public volatile java.util.Set<String> uidAliases = java.util.Collections.emptySet();

    /**
     * Walks the protobuf wire format and returns a copy of the last length-delimited value with
     * the given field number, or null if none. Parsing stops silently at the first bad varint,
     * overrun or unknown wire type, so a truncated message still yields fields seen before the
     * damage.
     */
    public static byte[] findField(byte[] data, int fieldNumber) {
        int p = 0;
        byte[] result = null;
        while (p < data.length) {
            int[] tagResult = readVarint(data, p);
            if (tagResult == null) break;
            int tag = tagResult[0];
            int field = tag >>> 3;
            int wire = tag & 0x07;
            p = tagResult[1];
            if (wire == 0) {
                int[] v = readVarint(data, p);
                if (v == null) break;
                p = v[1];
            } else if (wire == 1) {
                // Fixed 64-bit and 32-bit values are skipped without a bounds check; an overrun
                // ends the loop on the next test.
                p += 8;
            } else if (wire == 5) {
                p += 4;
            } else if (wire == 2) {
                int[] lenResult = readVarint(data, p);
                if (lenResult == null) break;
                int len = lenResult[0];
                p = lenResult[1];
                // The len < 0 test catches a varint above Integer.MAX_VALUE that wrapped negative
                // when cast to int; comparing with the bytes left keeps a huge len from overflowing.
                if (len < 0 || len > data.length - p) break;
                // A repeated field overwrites, so the last occurrence wins.
                if (field == fieldNumber) result = Arrays.copyOfRange(data, p, p + len);
                p += len;
            } else {
                break;
            }
        }
        return result;
    }

    public static String utf8(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    /**
     * Returns null for null, empty, or unrecognised input. A leading '<' (0x3c) is plain XML; a
     * leading 0xbf is one of two framings, tried in the order below.
     */
    public static CotEvent parse(byte[] payload) {
        if (payload == null || payload.length == 0) return null;
        int first = payload[0] & 0xff;
        if (first == 0x3c) {
            return parseXml(new String(payload, StandardCharsets.UTF_8));
        }
        if (first == 0xbf) {
            int[] varint = readVarint(payload, 1);
            if (varint != null) {
                int afterLen = varint[1];
                // 0xbf, varint, 0xbf: a varint of 0 means an XML body, anything else protobuf
                if (afterLen < payload.length && (payload[afterLen] & 0xff) == 0xbf) {
                    byte[] rest = Arrays.copyOfRange(payload, afterLen + 1, payload.length);
                    return varint[0] == 0
                            ? parseXml(new String(rest, StandardCharsets.UTF_8))
                            : parseProtobuf(rest);
                }
                // otherwise the varint is the length of the body that follows it
                if (varint[0] <= payload.length - afterLen) {
                    byte[] body = Arrays.copyOfRange(payload, afterLen, afterLen + Math.max(0, varint[0]));
                    if (body.length > 0 && (body[0] & 0xff) == 0x3c) {
                        return parseXml(new String(body, StandardCharsets.UTF_8));
                    }
                    return parseProtobuf(body);
                }
            }
        }
        return null;
    }

    /**
     * Returns {value, indexAfter} or null on truncation. At most five bytes are read (shift < 35),
     * so values over 32 bits are truncated by the int cast rather than rejected.
     */
    public static int[] readVarint(byte[] data, int start) {
        long result = 0; int shift = 0; int p = start;
        while (p < data.length && shift < 35) {
            int b = data[p++] & 0xff;
            result |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) return new int[]{(int) result, p};
            shift += 7;
        }
        return null;
    }

    /**
     * Reads type, uid and how from the first <event> start tag; missing attributes become "".
     * Detail elements are searched across the whole document, not just inside <event>.
     */
    public static CotEvent parseXml(String xml) {
        int[] eventRange = findElement(0, xml, "event");
        if (eventRange == null) return null;
        CotEvent evt = new CotEvent();
        HashMap<String, String> attrs = parseAttributes(xml.substring(eventRange[0], eventRange[1]));
        evt.type = nullToEmpty(attrs.get("type"));
        evt.uid = nullToEmpty(attrs.get("uid"));
        evt.how = nullToEmpty(attrs.get("how"));
        applyDetails(evt, xml);
        return evt;
    }

    /**
     * Field 2 holds the event; without it the payload is not an event and null is returned. Inside
     * it, 1 is type, 5 uid, 9 how and 15 the detail block, whose field 1 is XML detail text.
     */
    public static CotEvent parseProtobuf(byte[] proto) {
        byte[] event = findField(proto, 2);
        if (event == null) return null;
        CotEvent evt = new CotEvent();
        evt.type = utf8(findField(event, 1));
        evt.uid = utf8(findField(event, 5));
        evt.how = utf8(findField(event, 9));
        byte[] detail = findField(event, 15);
        if (detail != null) {
            byte[] contact = findField(detail, 2);
            if (contact != null) {
                evt.callsign = utf8(findField(contact, 2));
                if (!utf8(findField(contact, 1)).isEmpty()) evt.fromTakClient = true;
            }
            if (findField(detail, 6) != null) evt.fromTakClient = true;
            // Runs after the protobuf callsign is set, so applyDetails only fills callsign when
            // the protobuf had none.
            applyDetails(evt, utf8(findField(detail, 1)));
        }
        return evt;
    }

    /**
     * Sets flags and text fields from the first matching element of each kind; it only ever sets
     * flags to true, never clears them.
     */
    public static void applyDetails(CotEvent evt, String detail) {
        HashMap<String, String> contact = findElementAttributes(detail, "contact");
        if (contact != null) {
            if (evt.callsign.isEmpty()) evt.callsign = nullToEmpty(contact.get("callsign"));

            String endpoint = nullToEmpty(contact.get("endpoint"));
            if (!endpoint.isEmpty()) {
                evt.fromTakClient = true;
            }
        }
        if (findElementAttributes(detail, "takv") != null) evt.fromTakClient = true;
        if (findElementAttributes(detail, "sord") != null) evt.isDetection = true;

        HashMap<String, String> chat = findElementAttributes(detail, "__chat");
        if (chat != null) {
            evt.isChat = true;
            evt.chatSenderCallsign = nullToEmpty(chat.get("senderCallsign"));
            evt.chatId = nullToEmpty(chat.get("id"));
        }
        // linkRange[2] resumes after the previous tag's '>', so each <link> is visited once; the
        // first one carrying parent_callsign wins.
        for (int[] linkRange = findElement(0, detail, "link"); linkRange != null;
             linkRange = findElement(linkRange[2], detail, "link")) {
            HashMap<String, String> linkAttrs = parseAttributes(detail.substring(linkRange[0], linkRange[1]));
            if (linkAttrs.containsKey("parent_callsign")) {
                evt.parentCallsign = nullToEmpty(linkAttrs.get("parent_callsign"));
                break;
            }
        }

        int[] remarks = findElement(0, detail, "remarks");
        if (remarks != null) {
            // Remarks text runs from the end of the opening tag to the next </remarks>; a
            // self-closing <remarks/> still searches forward for one.
            int end = detail.indexOf("</remarks>", remarks[2]);
            if (end >= 0) {
                evt.remarks = unescapeXml(detail.substring(remarks[2], end)).trim();
            }
        }

        // Free-text remarks mentioning conf, thermal or arcface followed by ':' or whitespace also
        // mark the event as a detection, case-insensitively across lines.
        if (!evt.isDetection && dronePayloadPattern.matcher(evt.remarks).matches()) {
            evt.isDetection = true;
        }
    }
    private static final java.util.regex.Pattern dronePayloadPattern =
            java.util.regex.Pattern.compile("(?is).*\\b(conf|thermal|arcface)[:\\s].*");

    /**
     * Exclusions are checked before the type allow-list, so a matching type never overrides them.
     * "a-" types count only with a how starting "h-g-i".
     */
    public static boolean isTrackableEvent(CotEvent evt) {
        if (evt.fromTakClient) return false;
        if (evt.isDetection) return false;
        if (evt.uid.startsWith("ZYRN.uas.")) return false;
        if (evt.uid.startsWith("soRD")) return false;
        if (evt.type.startsWith("t-x-d-d")) return false;
        return evt.type.startsWith("u-d-")
                || evt.type.startsWith("u-r-b-c-c")
                || evt.type.startsWith("b-m-r")
                || evt.type.startsWith("b-m-p")
                || (evt.type.startsWith("a-") && evt.how.startsWith("h-g-i"));
    }

    public static HashMap<String, String> findElementAttributes(String xml, String tag) {
        int[] range = findElement(0, xml, tag);
        return range == null ? null : parseAttributes(xml.substring(range[0], range[1]));
    }

    /**
     * Lenient attribute scan: only name="value" pairs with double quotes are kept; single-quoted
     * or bare values are skipped. A duplicate name keeps the last value. An unterminated quote
     * stops the scan.
     */
    public static HashMap<String, String> parseAttributes(String tagSource) {
        HashMap<String, String> attrs = new HashMap<>();
        int n = tagSource.length();
        int i = 0;
        while (i < n) {
            if (!isNameChar(tagSource.charAt(i))) { i++; continue; }
            int nameStart = i;
            while (i < n && (isNameChar(tagSource.charAt(i))
                    || (tagSource.charAt(i) >= '0' && tagSource.charAt(i) <= '9')
                    || tagSource.charAt(i) == '.' || tagSource.charAt(i) == '-')) {
                i++;
            }
            String name = tagSource.substring(nameStart, i);
            int j = i;
            while (j < n && isWhitespace(tagSource.charAt(j))) j++;
            if (j >= n || tagSource.charAt(j) != '=') {
                i = j; continue;
            }
            j++;
            while (j < n && isWhitespace(tagSource.charAt(j))) j++;
            if (j >= n || tagSource.charAt(j) != '"') {
                i = j; continue;
            }
            j++;
            int close = tagSource.indexOf('"', j);
            if (close < 0) break;
            attrs.put(name, unescapeXml(tagSource.substring(j, close)));
            i = close + 1;
        }
        return attrs;
    }

    public static boolean isNameChar(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || c == '_' || c == ':';
    }

    public static boolean isWhitespace(char c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f' || c == 0x0b;
    }

    /**
     * Returns {attrsStart, attrsEnd, afterTag} for the first <tag whose next char is not a letter,
     * digit or '_', so "link" does not match "<linkage". attrsEnd excludes a trailing '/' of a
     * self-closing tag.
     */
    public static int[] findElement(int from, String source, String tag) {
        String open = "<" + tag;
        int start = source.indexOf(open, from);
        while (start >= 0) {
            int after = start + open.length();
            if (after >= source.length()) break;
            char next = source.charAt(after);
            if (Character.isLetterOrDigit(next) || next == '_') {
                start = source.indexOf(open, start + open.length());
                continue;
            }
            int tagEnd = source.indexOf('>', after);
            if (tagEnd < 0) break;
            int attrsEnd = tagEnd > after && source.charAt(tagEnd - 1) == '/' ? tagEnd - 1 : tagEnd;
            return new int[]{start + open.length(), attrsEnd, tagEnd + 1};
        }
        return null;
    }

    public static String unescapeXml(String s) {
        // &amp; is replaced last so "&amp;lt;" becomes "&lt;" rather than "<".
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Counts entries seen within the last 180000 ms (three minutes), inclusive.
     */
    public final synchronized int countRecent(long now) {
        int n = 0;
        for (long seen : lastSeenTimes.values()) {
            if (now - seen <= 180000L) n++;
        }
        return n;
    }

    /**
     * Own events are the own uid, its ".obj." children and its GeoChat messages; each alias is
     * checked the same way under a "ZYRN." prefix. An empty ownUid matches nothing.
     */
    public final boolean isOwnEvent(CotEvent evt) {
        String u = ownUid;
        if (!u.isEmpty() && (evt.uid.equals(u) || evt.uid.startsWith(u + ".obj.") || evt.uid.startsWith("GeoChat." + u + "."))) {
            return true;
        }
        for (String alias : uidAliases) {
            String aliasUid = "ZYRN." + alias;
            if (evt.uid.equals(aliasUid) || evt.uid.startsWith(aliasUid + ".obj.") || evt.uid.startsWith("GeoChat." + aliasUid + ".")) {
                return true;
            }
        }
        return false;
    }
}
