/*
 * Captures standard output in UTF-8 while calling main of the default-package class test, and
 * expects three printed maps: six sorted entries, then twice the same five without w.
 */
package com.peldevo.www;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** test.java's main, in the default package, so reached by name. */
public class SampleMainTest {

    @Test
    public void mainPrintsTheMapBeforeAndAfterSplitting() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            // The cast to Object makes invoke pass the empty array as main's single argument
            // instead of spreading it as the varargs array.
            Class.forName("test").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        } finally {
            System.setOut(out);
        }
        String n = System.lineSeparator();
        assertEquals("{c=dggfd, d=fff, f=sss, s=www, sd=ddd, w=eee}" + n
                + "{c=dggfd, d=fff, f=sss, s=www, sd=ddd}" + n
                + "{c=dggfd, d=fff, f=sss, s=www, sd=ddd}" + n, printed.toString("UTF-8"));
    }
}
