package com.heytap.nearx.visulization_assist;

import java.util.HashMap;

/**
 * Key-value properties reported with an event, such as a crash.
 */
public class KvProperties extends HashMap<String, String> {
}
