// Stand-in for a shrunk library type that org/a/a_2.java names and never calls.
package org.a.b;

public class g {
}
