/*
 * Parses a dot-separated version string into a list of integers and orders versions component by
 * component, returning -1, 0 or 1.
 */
package it.dmd.rcd.util;

import java.util.StringTokenizer;
import java.util.Vector;

public class VersionDataObject  implements Comparable<VersionDataObject>{

    private Vector<Integer> version;

    private static final int MINOR = -1;
    private static final int EQUAL = 0;
    private static final int MAJOR = 1;

    public VersionDataObject(String fullString) throws InvalidVersionString {
        version = new Vector<Integer>();
        // StringTokenizer skips empty tokens, so "1..2" parses as 1.2; a non-numeric part, or no
        // parts at all, throws InvalidVersionString.
        StringTokenizer st = new StringTokenizer(fullString, ".");
        try {
            while (st.hasMoreTokens()) {
                version.add(Integer.parseInt(st.nextToken()));
            }
        } catch (NumberFormatException ex) {
            throw new InvalidVersionString();
        }
        if(version.size() == 0)
            throw new InvalidVersionString();
    }

    @Override
    public int compareTo(VersionDataObject other) {
        int i;
        // When all shared components match, the longer list is greater: "1.2" compared with
        // "1.2.0" gives MINOR.
        for (i = 0; other.version.size() > i; i++) {
            if (this.version.size() <= i)
                return MINOR;
            if (this.version.get(i) < other.version.get(i))
                return MINOR;
            if (this.version.get(i) > other.version.get(i))
                return MAJOR;
        }
        if(this.version.size() <= i)
            return EQUAL;
        return MAJOR;
    }

    public class InvalidVersionString extends Exception { }
}
