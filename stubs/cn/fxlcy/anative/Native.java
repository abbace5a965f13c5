// Stand-in for cn.fxlcy.anative.Native, a native library that hides its string (the key the score
// requests are signed with). a() returns the value of the setting "anative.a" (a system property),
// empty unless set: no key is decoded or invented.
package cn.fxlcy.anative;

public final class Native {
    public static String a() {
        return System.getProperty("anative.a", "");
    }
}
