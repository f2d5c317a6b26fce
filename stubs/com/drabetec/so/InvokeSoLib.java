package com.drabetec.so;

import com.drabetec.so.struct.OFRect;

import java.util.ArrayDeque;

/**
 * Stand-in for the vendor's native face library (a JNI .so that is not available). The same
 * calls, done in Java by simple pixel statistics on the 8-bit gray image it is given:
 * <ul>
 * <li>getFacePosSyc: the image is cut into square blocks; smooth mid-tone blocks (skin in gray)
 * that touch each other form regions. A face is such a region of face-like size and proportions
 * (upright or lying, for sensor-oriented frames) that holds at least two enclosed features
 * (eyes, mouth: blocks that are not smooth skin). Returns 0 and the largest face's bounds, 1 when
 * there is no face, -1 for a bad image.</li>
 * <li>getClarityScore: the mean luminance step between neighbouring pixels, 0..100.</li>
 * </ul>
 */
public class InvokeSoLib {
    private static final InvokeSoLib INSTANCE = new InvokeSoLib();
    private static final int SKIN_LO = 80, SKIN_HI = 215, SKIN_MAX_DEV = 28;

    private boolean mInit;

    public static InvokeSoLib getInstance() {
        return INSTANCE;
    }

    public synchronized boolean Init() {
        mInit = true;
        return true;
    }

    public boolean IsInit() {
        return mInit;
    }

    public int getFacePosSyc(byte[] gray, int w, int h, OFRect out) {
        if (gray == null || w <= 0 || h <= 0 || gray.length < w * h) {
            return -1;
        }
        int b = Math.max(2, Math.min(w, h) / 60);
        int gw = w / b, gh = h / b;
        boolean[] skin = new boolean[gw * gh];
        for (int gy = 0; gy < gh; gy++) {
            for (int gx = 0; gx < gw; gx++) {
                long sum = 0, sq = 0;
                for (int y = gy * b; y < gy * b + b; y++) {
                    for (int x = gx * b; x < gx * b + b; x++) {
                        int v = gray[y * w + x] & 0xff;
                        sum += v;
                        sq += v * v;
                    }
                }
                int n = b * b;
                double mean = (double) sum / n, dev = Math.sqrt(Math.max(0, (double) sq / n - mean * mean));
                skin[gy * gw + gx] = mean >= SKIN_LO && mean <= SKIN_HI && dev <= SKIN_MAX_DEV;
            }
        }
        int[] label = new int[gw * gh];
        int best = -1, bestCount = 0;
        int[] box = new int[4], bestBox = new int[4];
        for (int i = 0, next = 1; i < skin.length; i++) {
            if (!skin[i] || label[i] != 0) {
                continue;
            }
            int count = fill(skin, label, next, i, gw, gh, box);
            int bw = box[2] - box[0] + 1, bh = box[3] - box[1] + 1;
            double aspect = (double) bh / bw;
            if (count >= 12 && count > bestCount && bw >= 4 && bh >= 4 && aspect >= 0.6 && aspect <= 1.8
                    && count >= 0.45 * bw * bh && bw * bh <= gw * gh / 2
                    && features(skin, gw, box) >= 2) {
                best = next;
                bestCount = count;
                System.arraycopy(box, 0, bestBox, 0, 4);
            }
            next++;
        }
        if (best < 0) {
            return 1;
        }
        out.iLeft = bestBox[0] * b;
        out.iTop = bestBox[1] * b;
        out.iRight = (bestBox[2] + 1) * b;
        out.iBottom = (bestBox[3] + 1) * b;
        return 0;
    }

    public int getClarityScore(byte[] gray, int w, int h) {
        long sum = 0;
        for (int y = 0; y < h - 1; y++) {
            for (int x = 0; x < w - 1; x++) {
                int v = gray[y * w + x] & 0xff;
                sum += Math.abs(v - (gray[y * w + x + 1] & 0xff)) + Math.abs(v - (gray[(y + 1) * w + x] & 0xff));
            }
        }
        return (int) Math.min(100, sum * 4 / Math.max(1, (long) (w - 1) * (h - 1)));
    }

    /** Groups of non-skin blocks inside the box that do not reach the box's edge. */
    private static int features(boolean[] skin, int gw, int[] box) {
        int bw = box[2] - box[0] + 1, bh = box[3] - box[1] + 1;
        boolean[] hole = new boolean[bw * bh];
        for (int y = 0; y < bh; y++) {
            for (int x = 0; x < bw; x++) {
                hole[y * bw + x] = !skin[(box[1] + y) * gw + box[0] + x];
            }
        }
        int[] label = new int[hole.length];
        int[] hb = new int[4];
        int n = 0;
        for (int i = 0, next = 1; i < hole.length; i++) {
            if (hole[i] && label[i] == 0) {
                fill(hole, label, next++, i, bw, bh, hb);
                if (hb[0] > 0 && hb[1] > 0 && hb[2] < bw - 1 && hb[3] < bh - 1) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Labels the 4-connected region of set cells from start; box gets its bounds. */
    private static int fill(boolean[] cells, int[] label, int id, int start, int gw, int gh, int[] box) {
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(start);
        label[start] = id;
        box[0] = box[2] = start % gw;
        box[1] = box[3] = start / gw;
        int count = 0;
        while (!queue.isEmpty()) {
            int i = queue.poll(), x = i % gw, y = i / gw;
            count++;
            box[0] = Math.min(box[0], x);
            box[1] = Math.min(box[1], y);
            box[2] = Math.max(box[2], x);
            box[3] = Math.max(box[3], y);
            int[] nb = {x > 0 ? i - 1 : -1, x < gw - 1 ? i + 1 : -1, y > 0 ? i - gw : -1, y < gh - 1 ? i + gw : -1};
            for (int j : nb) {
                if (j >= 0 && cells[j] && label[j] == 0) {
                    label[j] = id;
                    queue.add(j);
                }
            }
        }
        return count;
    }
}
