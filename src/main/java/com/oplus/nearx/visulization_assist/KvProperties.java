package com.oplus.nearx.visulization_assist;

import java.util.HashMap;

/**
 * The key-value properties of a screen.
 */
public class KvProperties extends HashMap<String, String> {
}
