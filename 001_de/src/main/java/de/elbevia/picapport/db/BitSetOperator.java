package de.elbevia.picapport.db;

import java.util.BitSet;

import net.brarara.util.GenLog;

public class BitSetOperator {

    public enum Operator {AND, OR, NOT};
    private BitSet bs;
    private Operator operator;

    /**
     * @param bs BitSet the operator is applied with
     * @param operator Operator
     */
    public BitSetOperator(BitSet bs, Operator operator) {

        this.bs = bs;
        this.operator = operator;

    }

    /**
     * operateOn(bs): applies the operator on the given bitset
     * @param bsBase: base for operation
     * @return bs: AND, OR, NOT on bsBase
     */
    public BitSet operateOn(BitSet bsBase) {
        return operateOn(this.bs, bsBase, this.operator);
    }

    /**
     * static operateOn(): applies the operator on the given bitset
     * operateOn(bs1,bs2): applies the operator on the given bitset
     *
     * AND: bs1 &= bs2
     * OR: bs1 |= bs2
     * NOT: bs1 &= ~bs2
     *
     * @return bs1 after the operation, or bs2 if bs1 is null
     */
    public static BitSet operateOn(BitSet bs1, BitSet bs2, Operator operator) {

        // is this a allowed operation
        if (bs1 == null && operator == Operator.NOT) {
            String message = "Unexpected Parameter in "
                    + "BitSetOperator.operateOn()";
            GenLog.dumpErrorMessage(message);
            throw new RuntimeException(message);
        }

        // The operation mutates bs1 in place; if either side is null no operation is applied and
        // the non-null side is returned unchanged.
        if (bs1 != null && bs2 != null) {

            switch (operator) {
                case AND:
                    bs1.and(bs2);
                    break;
                case OR:
                    bs1.or(bs2);
                    break;
                case NOT:
                    bs1.andNot(bs2);
                    break;
            }

        }

        if (bs1 != null) {
            return bs1;
        } else {
            // With bs1 null, AND and OR both yield bs2 itself, not a copy, so later changes to the
            // result also change bs2.
            return bs2; // may be null
        }

    }

    public int getSize() {
        // BitSet.size() is the number of bits of allocated space, not the count of set bits or the
        // highest index.
        return bs.size();
    }

    public static void log(Operator op, String message, Object... values) {

        String paras = "";
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                paras = paras + " " + values[i];
            }
        }
        // Any operator other than AND or OR, including null, is logged as NOT.
        String operand = op == Operator.AND ? " AND "
                : (op == Operator.OR ? " OR " : " NOT ");

        GenLog.dumpMessage(operand + message + paras);
    }

}
