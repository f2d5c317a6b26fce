package com.lanvozo.qbb;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StandInRunner;

/**
 * The start command (run.sh): the app on a phone stand-in. It starts the app from its launcher
 * against the stand-in server, then taps through the steps given in -Dsteps (';'-separated), and
 * after each step prints the screen's texts and saves a PNG of it under target/screens/.
 * Steps: click:ID|TEXT  long:ID|TEXT  type:ID=TEXT  back  wait:MS  await:TEXT  answer:URI (hands a
 * picked file/picture to the screen that asked another app for it). In a typed TEXT, ${sms:MOBILE}
 * stands for the last SMS code the stand-in server sent to MOBILE (a user reads it in its log).
 */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    private static final Pattern SMS = Pattern.compile("\\$\\{sms:([^}]*)}");

    @Test
    public void run() throws Exception {
        Device d = new Device().launch();
        int n = 0;
        show(d, n++, "start");
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String arg = step.substring(verb.length()).replaceFirst("^:", "");
            switch (verb) {
                case "click":
                    d.click(arg);
                    break;
                case "long":
                    d.longClick(arg);
                    break;
                case "type":
                    d.type(arg.substring(0, arg.indexOf('=')), sms(d, arg.substring(arg.indexOf('=') + 1)));
                    break;
                case "back":
                    d.back();
                    break;
                case "wait":
                    d.idleFor(Long.parseLong(arg));
                    break;
                case "await":
                    d.waitFor(arg);
                    break;
                case "answer":
                    d.answer(new Intent().setData(Uri.parse(arg)));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            show(d, n++, step);
        }
    }

    private static String sms(Device d, String text) {
        Matcher m = SMS.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, d.server.state.lastSms.get(m.group(1)));
        }
        return m.appendTail(sb).toString();
    }

    private static void show(Device d, int n, String step) throws Exception {
        File png = new File("target/screens", String.format("%02d.png", n));
        d.screenshot(png);
        System.out.println("=== " + step + " -> " + png + "\n" + d.texts());
    }
}
