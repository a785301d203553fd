// Stand-in for a shrunk jsoup type that org/a/a_2.java names and never calls.
package org.jsoup.nodes;

public class f {
}
