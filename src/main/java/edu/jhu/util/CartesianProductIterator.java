package edu.jhu.util;

/**
 * The type of Corpus.CPI; no member of it is used.
 */
public class CartesianProductIterator {
}
