/*
 * Extends Date to parse and print the date strings used in HTTP headers, always in GMT. The string
 * constructor walks the input's tokens, sets weekday, day, month, year and time fields on a GMT
 * Calendar, then copies the resulting instant into this Date. toString builds the RFC 1123 form
 * from the same lookup tables, so its output parses back through the two-digit-day branch. after
 * and before compare raw millisecond values.
 */
package com.dallalin.server;

import com.dallalin.util.Trace;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * DateFormat/Calendar/Locale for proto.
 */
public class HttpDate extends Date {
    /**
     * Indexed by Calendar DAY_OF_WEEK values, which run from SUNDAY = 1 to SATURDAY = 7, so slot 0
     * is never selected here; for example, Calendar.MONDAY = 2 picks "Mon".
     */
    static final String[] wkdays={"NULL","Sun","Mon","Tue","Wed","Thu","Fri","Sat","Sun"};
    /**
     * Indexed by the zero-based Calendar.MONTH, so JANUARY = 0 gives "Jan" and DECEMBER = 11 gives
     * "Dec".
     */
    static final String[] months={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
    
    public HttpDate() {
        super();
    }
    
    public HttpDate(long date) {
        super(date);
    }
    
    /**
     * Parses the HTTP/1.1 date formats; the asctime() format is not supported.
     */
    public HttpDate(String s) throws IllegalArgumentException {
        Trace.method();
        // Null is rejected explicitly; other malformed input may instead fail with
        // NoSuchElementException when tokens run out, or NumberFormatException from parseInt.
        if (s==null)
            throw new IllegalArgumentException();
        StringTokenizer t = new StringTokenizer(s);
        // Only the first three letters of the weekday count, so "Sun," (RFC 1123) and "Sunday,"
        // (RFC 850) both give "Sun"; a first token shorter than three characters throws
        // StringIndexOutOfBoundsException.
        String token = t.nextToken().substring(0,3);
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // Milliseconds are zeroed, and every other date and time field is overwritten below, so
        // two parses of the same string give equal times.
        c.set(Calendar.MILLISECOND, 0);
        if (token.equals(wkdays[Calendar.SUNDAY]))
            c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        else if (token.equals(wkdays[Calendar.MONDAY]))
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        else if (token.equals(wkdays[Calendar.TUESDAY]))
            c.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
        else if (token.equals(wkdays[Calendar.WEDNESDAY]))
            c.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        else if (token.equals(wkdays[Calendar.THURSDAY]))
            c.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        else if (token.equals(wkdays[Calendar.FRIDAY]))
            c.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        else if (token.equals(wkdays[Calendar.SATURDAY]))
            c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        else 
            throw new IllegalArgumentException();
        token = t.nextToken();
        // The length of the second token tells the formats apart: "06" (2 chars) in "Sun, 06 Nov
        // 1994 08:49:37 GMT", "Nov" (3 chars) in asctime, and "06-Nov-94" (9 chars) in RFC 850.
        switch (token.length()) {
            case 2: // RFC 822, updated by RFC 1123
                c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(token));
                // Here token becomes the month name and the following token is the year, for
                // example "Nov" and 1994.
                token = t.nextToken();
                c.set(Calendar.YEAR, Integer.parseInt(t.nextToken()));
                break;
            case 3: // ANSI C's asctime() format
                throw new NotImplementedException();
            default: // RFC 850, obsoleted by RFC 1036
            // RFC 850 packs day, month and a two-digit year into one token; for "06-Nov-94", chars
            // 0-1 give day 6, chars 7-8 give the year digits and chars 3-5 give the month.
            c.set(Calendar.DAY_OF_MONTH,
                (token.charAt(0)-'0')*10+
                (token.charAt(1)-'0'));
                int y = 1900+
                    (token.charAt(7)-'0')*10+
                    (token.charAt(8)-'0');
                // A two-digit year first maps to 1900+yy, and any result before 1998 gains a
                // century: "98" gives 1998, while "05" gives 1905 and then 2005.
                if (y<1998) y+=100;
                c.set(Calendar.YEAR, y);
                token = token.substring(3,6);
                break;
        }
        // Dispatches on the first letter of the month; where several months share a letter, the
        // full name is compared.
        switch (token.charAt(0)) {
            case 'A':
                if (token.equals("Apr"))
                    c.set(Calendar.MONTH, Calendar.APRIL);
                else if (token.equals("Aug"))
                    c.set(Calendar.MONTH, Calendar.AUGUST);
                else
                    throw new IllegalArgumentException();
                break;
            case 'D':
                if (token.equals("Dec"))
                    c.set(Calendar.MONTH, Calendar.DECEMBER);
                else
                    throw new IllegalArgumentException();
                break;
            case 'F':
                // 'F' can only be February, so the rest of the token is not checked.
                c.set(Calendar.MONTH, Calendar.FEBRUARY);
                break;
            case 'J':
                if (token.equals("Jan"))
                    c.set(Calendar.MONTH, Calendar.JANUARY);
                else if (token.equals("Jun"))
                    c.set(Calendar.MONTH, Calendar.JUNE);
                else // "Jul"
                    c.set(Calendar.MONTH, Calendar.JULY);
                break;
            case 'M':
                if (token.equals("Mar"))
                    c.set(Calendar.MONTH, Calendar.MARCH);
                else if (token.equals("May"))
                    c.set(Calendar.MONTH, Calendar.MAY);
                else
                    throw new IllegalArgumentException();
                break;
            case 'N':
                if (token.equals("Nov"))
                    c.set(Calendar.MONTH, Calendar.NOVEMBER);
                else
                    throw new IllegalArgumentException();
                break;
            case 'O':
                if (token.equals("Oct"))
                    c.set(Calendar.MONTH, Calendar.OCTOBER);
                else
                    throw new IllegalArgumentException();
                break;
            case 'S':
                if (token.equals("Sep"))
                    c.set(Calendar.MONTH, Calendar.SEPTEMBER);
                else
                    throw new IllegalArgumentException();
                break;
            default:
                throw new IllegalArgumentException();
        }    
        // The time token must be in hh:mm:ss form; for "08:49:37", chars 0-1, 3-4 and 6-7 give 8,
        // 49 and 37, and the colons are skipped by position rather than checked.
        token = t.nextToken();
        c.set(Calendar.HOUR_OF_DAY,
            (token.charAt(0)-'0')*10+
            (token.charAt(1)-'0'));
        c.set(Calendar.MINUTE,
            (token.charAt(3)-'0')*10+
            (token.charAt(4)-'0'));
        c.set(Calendar.SECOND,
            (token.charAt(6)-'0')*10+
            (token.charAt(7)-'0'));
        // The trailing zone token, such as "GMT", is never read; the fields are taken as GMT
        // regardless.
        setTime(c.getTime().getTime());
    }
    
    /**
     * Strict comparison: equal times give false here and in before.
     */
    public boolean after(Date when) {
        if (getTime()>when.getTime())
            return true;
        else
            return false;
    }
    
    public boolean before(Date when) {
        if (getTime()<when.getTime())
            return true;
        else
            return false;
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Printed in GMT whatever the default time zone, matching how the parser reads the fields.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.setTime(this);
        // Produces the RFC 1123 layout, for example "Sun, 06 Nov 1994 08:49:37 GMT"; day, hour,
        // minute and second are padded to two digits, while the year is printed as is.
        sb.append(wkdays[c.get(Calendar.DAY_OF_WEEK)]+", ");
        int i = c.get(Calendar.DAY_OF_MONTH);
        if (i<10) sb.append("0"+i); else sb.append(i);
        sb.append(" "+months[c.get(Calendar.MONTH)]+" "+c.get(Calendar.YEAR)+" ");
        i = c.get(Calendar.HOUR_OF_DAY);
        if (i<10) sb.append("0"+i); else sb.append(i);
        sb.append(":");
        i = c.get(Calendar.MINUTE);
        if (i<10) sb.append("0"+i); else sb.append(i);
        sb.append(":");
        i = c.get(Calendar.SECOND);
        if (i<10) sb.append("0"+i); else sb.append(i);
        sb.append(" ");
        sb.append("GMT");
        return sb.toString();
    }
    
}
