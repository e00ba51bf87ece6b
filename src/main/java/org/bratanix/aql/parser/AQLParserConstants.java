package org.bratanix.aql.parser;

/**
 * Token literal values and constants.
 */
public interface AQLParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int open_par = 5;
  /** RegularExpression Id. */
  int close_par = 6;
  /** RegularExpression Id. */
  int open_curly = 7;
  /** RegularExpression Id. */
  int close_curly = 8;
  /** RegularExpression Id. */
  int cover_value = 9;
  /** RegularExpression Id. */
  int open_bracket = 10;
  /** RegularExpression Id. */
  int close_bracket = 11;
  /** RegularExpression Id. */
  int assignment = 12;
  /** RegularExpression Id. */
  int merge = 13;
  /** RegularExpression Id. */
  int id = 14;
  /** RegularExpression Id. */
  int ref = 15;
  /** RegularExpression Id. */
  int vread = 16;
  /** RegularExpression Id. */
  int vwrite = 17;
  /** RegularExpression Id. */
  int map = 18;
  /** RegularExpression Id. */
  int using = 19;
  /** RegularExpression Id. */
  int filter = 20;
  /** RegularExpression Id. */
  int aggregate = 21;
  /** RegularExpression Id. */
  int flatten = 22;
  /** RegularExpression Id. */
  int composition = 23;
  /** RegularExpression Id. */
  int variable = 24;
  /** RegularExpression Id. */
  int range_operator = 25;
  /** RegularExpression Id. */
  int constant = 26;
  /** RegularExpression Id. */
  int path_separator = 27;
  /** RegularExpression Id. */
  int subscript_operator = 28;
  /** RegularExpression Id. */
  int add = 29;
  /** RegularExpression Id. */
  int sub = 30;
  /** RegularExpression Id. */
  int mult = 31;
  /** RegularExpression Id. */
  int comma = 32;
  /** RegularExpression Id. */
  int EOS = 33;
  /** RegularExpression Id. */
  int STRING = 34;
  /** RegularExpression Id. */
  int ALLOWABLE_CHARACTERS = 35;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\n\"",
    "\"\\r\"",
    "\"\\r\\n\"",
    "\"(\"",
    "\")\"",
    "\"{\"",
    "\"}\"",
    "\"\\\"\"",
    "\"[\"",
    "\"]\"",
    "\":=\"",
    "\"<=\"",
    "\"id\"",
    "\"ref\"",
    "\"r\"",
    "\"w\"",
    "\"map\"",
    "\"using\"",
    "\"filter\"",
    "\"agg\"",
    "\"flatten\"",
    "\"o\"",
    "<variable>",
    "\":\"",
    "<constant>",
    "\"/\"",
    "\".\"",
    "\"+\"",
    "\"-\"",
    "\"*\"",
    "\",\"",
    "\";\"",
    "<STRING>",
    "<ALLOWABLE_CHARACTERS>",
  };

}
