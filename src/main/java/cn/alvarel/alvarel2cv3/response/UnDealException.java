/*
 * Checked exception carrying only a message string, with no cause.
 */
package cn.alvarel.alvarel2cv3.response;

public class UnDealException extends Exception {
    public UnDealException(String detailMessage) {
        super(detailMessage);
    }
}
