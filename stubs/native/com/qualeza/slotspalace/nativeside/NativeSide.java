// Stand-in for the native side: the game's C++ and the Cocos2d-x engine under it, which are not in
// this repository. The shadows beside this class take the place of the project's native methods;
// each call prints one line with its arguments and is kept in CALLS, in order. While linked is
// false every native call throws UnsatisfiedLinkError, as before the game's library has loaded.
package com.qualeza.slotspalace.nativeside;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NativeSide {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());
    public static volatile boolean linked = true;
    /** What getAvailableProductNames answers: the SKUs that a test or run set. */
    public static String[] productNames = {};

    static void call(String name, Object... args) {
        if (!linked)
            throw new UnsatisfiedLinkError(name);
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++)
            line.append(i == 0 ? "" : ", ")
                .append(args[i] instanceof Object[] ? Arrays.toString((Object[]) args[i]) : String.valueOf(args[i]));
        CALLS.add(line.append(')').toString());
        System.out.println("native: " + line);
    }

    /** Forgets the calls and links the native side again. */
    public static void reset() {
        CALLS.clear();
        linked = true;
        productNames = new String[0];
    }
}
