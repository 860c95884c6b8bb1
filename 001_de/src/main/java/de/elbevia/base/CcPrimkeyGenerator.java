package de.elbevia.base;

import java.net.InetAddress;

import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

/**
 * Builds original primary keys from a fixed part, the current seconds
 * and a counter.
 *
 */
public class CcPrimkeyGenerator {
    /**
     * Zero means unset. The first key fills this in from the host address, which overwrites a zero
     * passed to setFixedPart on the next key.
     */
    private static long fixedPart = 0L;
    /**
     * The random start makes two runs within the same second less likely to reuse counter values.
     */
    private static int counter = (int)(Math.random()*0x10000);
    private static long lastGeneratedPrimkeySecondsPart = 0L;
    private static int  lastGeneratedPrimkeySecondsCount = 0;
    
    /**
     * Generates a primary key.
     * 
     * @return primary key
     */
    public static String generateLongPrimkeyString() {
        return longPrimkeyToHexString(generateLongPrimkey());
    }

    /**
     * Generates a primary key.
     * 
     * @return primary key
     */
    public synchronized static long generateLongPrimkey() {
        if(fixedPart == 0) {
            initFixedPart();
        }
        // inc counter
        counter++;
        // The counter cycles through 1..0xFFFF and never uses 0.
        if(counter > 0xFFFF ) {
            counter = 0;
        }
        if(counter == 0 ) {
            counter++;
        }
        long counterPart = ((long)counter) & 0x0000FFFFL;
        // Bits 63-48 hold the fixed part, the epoch seconds are shifted left by 16, and bits 15-0
        // hold the counter. Example: fixed 0x0102, seconds 0x5F000000, counter 3 give
        // 0x01025F0000000003.
        long secondsPart = ((System.currentTimeMillis()/1000L) & ~0L)<<16L;
        long ll = fixedPart | secondsPart | counterPart;
        // After 60000 keys in one second every further call sleeps, up to 1 s past 64000. This
        // keeps the 16-bit counter from wrapping, and repeating keys, within one second.
        if (secondsPart == lastGeneratedPrimkeySecondsPart) {
            lastGeneratedPrimkeySecondsCount++;
            if (lastGeneratedPrimkeySecondsCount>60000) {
                // sleep, only if too mutch primkeys in one second
                long sleepTime = 10L;
                if (lastGeneratedPrimkeySecondsCount>62000) {
                    sleepTime = 10L;
                    if (lastGeneratedPrimkeySecondsCount>63000) {
                        sleepTime = 100L;
                        if (lastGeneratedPrimkeySecondsCount>64000) {
                            sleepTime = 1000L;
                        }
                    }
                }
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                        GenLog.dumpException(e);
                    }
                }
            }
        } else {
            lastGeneratedPrimkeySecondsPart = secondsPart;
            lastGeneratedPrimkeySecondsCount = 0;
        }
        return ll;
    }
    
    // Creates the part that is common for all primary original keys arround.
    //
    private static void initFixedPart() {
        int ifixedPart = 0x0000FFFF;
        try {
            byte[] pByte = InetAddress.getLocalHost().getAddress();
            int size = pByte.length;
            if(size >= 2) {
                // Fixed Part = 2 Byte
                //
                ifixedPart =
                    ((pByte[size-1]&0xFF) | ((pByte[size-2]&0xFF)<<8)) & 0xFFFF;
            }
        } catch (Exception e) {
            ifixedPart = 0x0000FFFF;
        }
        setFixedPart((short)ifixedPart);
    }
    
    /**
	 * Set a mask that is part of the primary keys.
     * 
	 * @param fp value of mask
	 */
    public synchronized static void setFixedPart(short fp) {
        fixedPart = ((long)(fp & 0x0000FFFF)) << 48;
    }
    
    // Convert a numeric representation of a primary key to hex numbers.
    //    
    private static String longPrimkeyToHexString(long ll) {
        // The hex text is brought to 16 characters and split 4:8:4, e.g. "0102:5f000000:0003".
        String s = Long.toHexString(ll);
        s = StringUtil.createFixedLengthString(s,16,true,'0');
        StringBuffer sb = new StringBuffer(s.length()+2);
        for(int i=0;i<s.length();i++) {
            if(i==4 | i==12) {
                sb.append(':');
            }
            sb.append(s.charAt(i));
        }
        return sb.toString();
    }

}
