package org.bratanix.rewrite.parser;

/** Token literal values and constants. */
public interface RewriteParserConstants
{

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
	int open_bracket = 9;
	/** RegularExpression Id. */
	int close_bracket = 10;
	/** RegularExpression Id. */
	int comma = 11;
	/** RegularExpression Id. */
	int dot = 12;
	/** RegularExpression Id. */
	int variable = 13;
	/** RegularExpression Id. */
	int string_lit = 14;
	/** RegularExpression Id. */
	int ON = 15;
	/** RegularExpression Id. */
	int FREQUENCY = 16;
	/** RegularExpression Id. */
	int IMMEDIATE = 17;
	/** RegularExpression Id. */
	int DEFERRED = 18;
	/** RegularExpression Id. */
	int EVERY = 19;
    /** RegularExpression Id. */
    int REWRITE = 20;
    /** RegularExpression Id. */
    int NODE = 21;
    /** RegularExpression Id. */
    int ANNOTATE = 22;
    /** RegularExpression Id. */
    int ADD = 23;
    /** RegularExpression Id. */
    int DELETE = 24;
    /** RegularExpression Id. */
    int REPLACE = 25;
    /** RegularExpression Id. */
    int WITH = 26;
    /** RegularExpression Id. */
    int HEAD = 27;
    /** RegularExpression Id. */
    int identifier = 28;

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
            "\"[\"",
            "\"]\"",
            "\",\"",
            "\".\"",
            "<variable>",
            "<string_lit>",
            "\"on\"",
            "\"frequency\"",
            "\"immediate\"",
            "\"deferred\"",
            "\"every\"",
            "\"rewrite\"",
            "\"node\"",
            "\"annotate\"",
            "\"add\"",
            "\"delete\"",
            "\"replace\"",
            "\"with\"",
            "\"head\"",
            "<identifier>",

    };


}
