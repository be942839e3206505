package jp.co.dalnonia.aql.jdbc;

/**
 * JDBCエスケープ構文をAQLサーバが解釈できるSQLに変換します。
 * 引用符('...'と"...")の中の文字はそのまま残します。
 */
class AqlSql {

    private AqlSql() {
    }

    static String translateSql(String sql) {
        return translateSql(sql, true);
    }

    /**
     * @param sql SQL文
     * @param escape falseの場合は変換せずにそのまま返します。
     * @return 変換後のSQL文
     */
    static String translateSql(String sql, boolean escape) {
        if (!escape) {
            return sql;
        }
        StringBuffer out = new StringBuffer(sql.length());
        translate(sql, 0, out, false);
        return out.toString();
    }

    /**
     * Copies sql from pos to out, rewriting each escape. Inside an escape (nested) it stops after
     * the closing brace and returns the position that follows it.
     */
    private static int translate(String sql, int pos, StringBuffer out, boolean nested) {
        while (pos < sql.length()) {
            char c = sql.charAt(pos);
            if (c == '\'' || c == '"') {
                // An unclosed quote runs to the end of the text.
                int close = sql.indexOf(c, pos + 1);
                int end = close < 0 ? sql.length() : close + 1;
                out.append(sql.substring(pos, end));
                pos = end;
            } else if (c == '{') {
                pos = escape(sql, pos + 1, out);
            } else if (c == '}' && nested) {
                return pos + 1;
            } else {
                out.append(c);
                pos++;
            }
        }
        if (nested) {
            throw AqlDiagnostics.invalidParameter("unclosed escape");
        }
        return pos;
    }

    /**
     * Rewrites the escape whose body starts at pos (just after the opening brace).
     */
    private static int escape(String sql, int pos, StringBuffer out) {
        while (pos < sql.length() && Character.isWhitespace(sql.charAt(pos))) {
            pos++;
        }
        // {? = call ...} returns an OUT parameter, which the driver does not support.
        if (pos < sql.length() && sql.charAt(pos) == '?') {
            throw AqlDiagnostics.driverNotSupport("{? = call}");
        }
        int start = pos;
        while (pos < sql.length() && Character.isLetter(sql.charAt(pos))) {
            pos++;
        }
        String keyword = sql.substring(start, pos).toLowerCase();
        String prefix;
        if (keyword.equals("d")) {
            prefix = "DATE";
        } else if (keyword.equals("ts")) {
            prefix = "TIMESTAMP";
        } else if (keyword.equals("t")) {
            prefix = "TIME";
        } else if (keyword.equals("fn") || keyword.equals("oj")) {
            prefix = "";
        } else if (keyword.equals("escape")) {
            prefix = "ESCAPE ";
        } else if (keyword.equals("call")) {
            prefix = "CALL ";
        } else {
            throw AqlDiagnostics.invalidParameter("{" + keyword);
        }
        StringBuffer body = new StringBuffer();
        pos = translate(sql, pos, body, true);
        out.append(prefix).append(body.toString().trim());
        return pos;
    }
}
