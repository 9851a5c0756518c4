/*
 * Encrypts and decrypts one 8-byte block in place with a 32-round TEA-like Feistel loop over two
 * big-endian 32-bit halves. Before the rounds, each of the four key words is raised by one byte
 * taken from the block's file offset, so the same plaintext encrypts differently at different
 * positions and decrypt must get the same offset and key that encrypt used. decrypt runs the round
 * steps in reverse with subtraction, starting the sum at its final value and counting down to
 * zero. The caller supplies a four-int key and a buffer with at least 8 bytes from pos.
 */
package app.dbf;

/**
 * TEA-style block cipher working in place on one 8-byte block; the key is varied by the block's file offset.
 */
public class TeaCipher {

    public static void encrypt(long offset, int[] key, byte[] buffer, int pos) {
        // set up
        int       sumAfterRounds = 0xc6ef3720;
        // sum starts at 0 and gains DELTA each round; 0xc6ef3720 is 32 × DELTA mod 2^32, so the
        // loop stops after exactly 32 rounds.
        int       sum = 0;
        int       v0, v1;
        
        if (AbstractTable.debugging) {
            int subKey[] = new int[4];
            System.arraycopy(key, 0, subKey, 0, 4);

            subKey[0] = (int)((subKey[0] + ((offset >> 23) & 0xff)));
            subKey[1] = (int)((subKey[1] + ((offset >> 15) & 0xff)));
            subKey[2] = (int)((subKey[2] + ((offset >> 7) & 0xff)));
            subKey[3] = (int)((subKey[3] + (offset & 0xff)));

            v0 = ((buffer[pos] << 24) & 0xff000000) + ((buffer[pos+1] << 16) & 0xff0000) + ((buffer[pos+2] << 8) & 0xff00) + (buffer[pos+3] & 0xff);
            v1 = ((buffer[pos+4] << 24) & 0xff000000) + ((buffer[pos+5] << 16) & 0xff0000) + ((buffer[pos+6] << 8) & 0xff00) + (buffer[pos+7] & 0xff);

            Options.debug = !Options.debug;

            // start cycle
            do {
                v0 += ((v1 << 4) ^ (v1 >>> 5)) + (v1 ^ sum) + subKey[sum & 3];
                sum += DELTA;
                v1 += ((v0 << 4) ^ (v0 >>> 5)) + (v0 ^ sum) + subKey[(sum >>> 11) & 3];
            } while (sum != sumAfterRounds);
            
            buffer[pos] = (byte)(v0 >>> 24);
            buffer[pos + 1] = (byte)(v0 >>> 16);
            buffer[pos + 2] = (byte)(v0 >>> 8);
            buffer[pos + 3] = (byte)v0;
            buffer[pos + 4] = (byte)(v1 >>> 24);
            buffer[pos + 5] = (byte)(v1 >>> 16);
            buffer[pos + 6] = (byte)(v1 >>> 8);
            buffer[pos + 7] = (byte)v1;

            v1 += ((v0 << 4) ^ (v0 >>> 5)) + (v0 ^ sum) + subKey[(sum >>> 11) & 3];
        } else {
            // subKey is a private copy, so the caller's key array is only read.
            int subKey[] = new int[4];
            System.arraycopy(key, 0, subKey, 0, 4);

            // Offset bits 0-7 go into word 3, bits 7-14 into word 2, 15-22 into word 1 and 23-30
            // into word 0, added with int wraparound; offset 4104 (0x1008) adds 8 to word 3, 32 to
            // word 2 and nothing to the others.
            subKey[0] = (int)((subKey[0] + ((offset >> 23) & 0xff)));
            subKey[1] = (int)((subKey[1] + ((offset >> 15) & 0xff)));
            subKey[2] = (int)((subKey[2] + ((offset >> 7) & 0xff)));
            subKey[3] = (int)((subKey[3] + (offset & 0xff)));

            // Packs bytes pos..pos+3 into v0 and pos+4..pos+7 into v1, most significant first; the
            // masks strip the sign extension of Java's signed bytes.
            v0 = ((buffer[pos] << 24) & 0xff000000) + ((buffer[pos+1] << 16) & 0xff0000) + ((buffer[pos+2] << 8) & 0xff00) + (buffer[pos+3] & 0xff);
            v1 = ((buffer[pos+4] << 24) & 0xff000000) + ((buffer[pos+5] << 16) & 0xff0000) + ((buffer[pos+6] << 8) & 0xff00) + (buffer[pos+7] & 0xff);

            // start cycle
            while (sum != sumAfterRounds) {
                // Each round mixes v1 into v0 with the key word picked by the low two bits of sum,
                // raises sum, then mixes v0 into v1 with the word picked by bits 11-12 of the new
                // sum; each half changes only by an amount computed from the other half, so
                // decrypt can undo it by subtraction.
                v0 += ((v1 << 4) ^ (v1 >>> 5)) + (v1 ^ sum) + subKey[sum & 3];
                sum += DELTA;
                v1 += ((v0 << 4) ^ (v0 >>> 5)) + (v0 ^ sum) + subKey[(sum >>> 11) & 3];
            }
            
            // Stores the halves back most significant byte first, the order they were read in,
            // overwriting the input block.
            buffer[pos] = (byte)(v0 >>> 24);
            buffer[pos + 1] = (byte)(v0 >>> 16);
            buffer[pos + 2] = (byte)(v0 >>> 8);
            buffer[pos + 3] = (byte)v0;
            buffer[pos + 4] = (byte)(v1 >>> 24);
            buffer[pos + 5] = (byte)(v1 >>> 16);
            buffer[pos + 6] = (byte)(v1 >>> 8);
            buffer[pos + 7] = (byte)v1;
        }
    }

    public static void decrypt(long offset, int[] key, byte[] buffer, int pos ) {
        // set up
        int       sumAfterRounds = 0xc6ef3720;
        // Starting at the sum encryption ended on and stepping back by DELTA gives each round the
        // same key indices as its encryption round, in reverse order.
        int       sum = sumAfterRounds;
        int       v0, v1;
        
        if (AbstractTable.debugging) {
            // set up key
            int subKey[] = new int[4];
            System.arraycopy(key, 0, subKey, 0, 4);

            subKey[0] = (int)(subKey[0] + ((offset >> 23) & 0xff));
            subKey[1] = (int)(subKey[1] + ((offset >> 15) & 0xff));
            subKey[2] = (int)(subKey[2] + ((offset >> 7) & 0xff));
            subKey[3] = (int)((subKey[3] + (offset & 0xff)));

            v0 = ((buffer[pos] << 24) & 0xff000000) + ((buffer[pos+1] << 16) & 0xff0000) + ((buffer[pos+2] << 8) & 0xff00) + (buffer[pos+3] & 0xff);
            v1 = ((buffer[pos+4] << 24) & 0xff000000) + ((buffer[pos+5] << 16) & 0xff0000) + ((buffer[pos+6] << 8) & 0xff00) + (buffer[pos+7] & 0xff);
            // start cycle
            do {
                v1 -= ((v0 << 4) ^ (v0 >>> 5)) + (v0 ^ sum) + subKey[(sum >>> 11) & 3];
                sum -= DELTA;
                v0 -= ((v1 << 4) ^ (v1 >>> 5)) + (v1 ^ sum) + subKey[sum & 3];
            } while (sum != 0);
            
            buffer[pos] = (byte)(v0 >>> 24);
            buffer[pos + 1] = (byte)(v0 >>> 16);
            buffer[pos + 2] = (byte)(v0 >>> 8);
            buffer[pos + 3] = (byte)v0;
            buffer[pos + 4] = (byte)(v1 >>> 24);
            buffer[pos + 5] = (byte)(v1 >>> 16);
            buffer[pos + 6] = (byte)(v1 >>> 8);
            buffer[pos + 7] = (byte)v1;

            v0 -= ((v1 << 4) ^ (v1 >>> 5)) + (v1 ^ sum) + subKey[sum & 3];
        } else {
            // set up key
            int subKey[] = new int[4];
            System.arraycopy(key, 0, subKey, 0, 4);

            // The offset bytes must be added exactly as in encrypt, or the key words differ and
            // the block comes out as unrelated bytes.
            subKey[0] = (int)(subKey[0] + ((offset >> 23) & 0xff));
            subKey[1] = (int)(subKey[1] + ((offset >> 15) & 0xff));
            subKey[2] = (int)(subKey[2] + ((offset >> 7) & 0xff));
            subKey[3] = (int)((subKey[3] + (offset & 0xff)));

            v0 = ((buffer[pos] << 24) & 0xff000000) + ((buffer[pos+1] << 16) & 0xff0000) + ((buffer[pos+2] << 8) & 0xff00) + (buffer[pos+3] & 0xff);
            v1 = ((buffer[pos+4] << 24) & 0xff000000) + ((buffer[pos+5] << 16) & 0xff0000) + ((buffer[pos+6] << 8) & 0xff00) + (buffer[pos+7] & 0xff);
            // start cycle
            while (sum != 0) {
                // Undoes an encryption round backwards: v1 first with the sum its step used, then
                // sum steps back and v0 is restored with the earlier sum.
                v1 -= ((v0 << 4) ^ (v0 >>> 5)) + (v0 ^ sum) + subKey[(sum >>> 11) & 3];
                sum -= DELTA;
                v0 -= ((v1 << 4) ^ (v1 >>> 5)) + (v1 ^ sum) + subKey[sum & 3];
            }

            buffer[pos] = (byte)(v0 >>> 24);
            buffer[pos + 1] = (byte)(v0 >>> 16);
            buffer[pos + 2] = (byte)(v0 >>> 8);
            buffer[pos + 3] = (byte)v0;
            buffer[pos + 4] = (byte)(v1 >>> 24);
            buffer[pos + 5] = (byte)(v1 >>> 16);
            buffer[pos + 6] = (byte)(v1 >>> 8);
            buffer[pos + 7] = (byte)v1;

            if (Options.debug) {
                AbstractTable.debugging = true;
            }
        }
    }
    
    private static final int ROUNDS = 32;
    /**
     * Added to sum once per encryption round; as an int it is negative, but only its 32-bit
     * pattern matters under wraparound.
     */
    private static final int DELTA = 0x9e3779b9; // 2654435769
}
