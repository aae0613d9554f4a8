package com.oplus.nearx.visulization_assist;

import java.util.HashMap;

/**
 * The key-value properties of a screen.
 */
public class b_2 extends HashMap<String, String> {
}
