package app.display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws a 200x80 bitmap showing a random 4-digit code.
 */
public class CaptchaGenerator {
    /**
     * The code last drawn
     */
    public String code;
    /**
     * Source of randomness
     */
    public Random random;
    /**
     * x position of the next character
     */
    public int textX;
    /**
     * y position of the next character
     */
    public int textY;
    /**
     * Shared buffer for codes and colours
     */
    public StringBuilder buffer;
    /**
     * Shared instance
     */
    public static CaptchaGenerator instance;
    /**
     * Characters the code is made of
     */
    public static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9' };

    /**
     * Starts at "1234", so getCode returns that until the first createImage call.
     */
    public CaptchaGenerator() {
        buffer = new StringBuilder();
        random = new Random();
        code = "1234";
    }

    /**
     * Builds the shared instance on the first call. Later calls return that same object.
     */
    public static CaptchaGenerator getInstance() {
        if (instance == null) {
            instance = new CaptchaGenerator();
        }
        return instance;
    }

    /**
     * Creates a new code and draws it on a 200x80 bitmap.
     *
     * @return the bitmap
     */
    public Bitmap createImage() {
        // nextTextPosition adds to textX, so it is reset here to start each image from the left
        // edge.
        textX=0;
        textY=0;
       Bitmap bitmap = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
       Canvas  canvas =new Canvas(bitmap);

        // new random code
        code = this.generateCode();
        // background colour
        canvas.drawColor(Color.rgb(223, 223, 223));

        // One Paint is used for every character and noise line. Each of them sets its own colour
        // before drawing.
        Paint paint = new Paint();
        paint.setTextSize(60);
        // draw the characters
        for (int i = 0; i < code.length(); i++) {
            // colour, weight and skew of the character
            this.setupTextCharacter(paint);
            // position of the character
            this.nextTextPosition();
            // draw the character
            canvas.drawText(code.charAt(i) + "", textX, textY, paint);
        }
        // noise lines
        for (int i = 0; i < 3; i++) {
            // The lines are drawn after the characters, so they lie on top of the text.
            this.drawNoiseLine( canvas, paint);
        }
        canvas.save();
        canvas.restore();

        return bitmap;


    }

    /**
     * Creates a random code of 4 digits.
     *
     * @return the code
     */
    public String generateCode() {
        // The buffer is shared with randomColor. It is cleared here, and the code is copied out by
        // toString before the buffer is used again.
        buffer.delete(0, buffer.length());
        for (int i = 0; i < 4; i++) {
            buffer.append(String.valueOf(DIGITS[random.nextInt(DIGITS.length)]));
        }
        return buffer.toString();
    }

    public String getCode() {
        return code;
    }

    /**
     * Creates a random colour from a "#rrggbb" string.
     *
     * @return the colour
     */
    public final int randomColor() {
        int color;

        buffer.delete(0, buffer.length());
        String hex;
        for (int i = 0; i < 3; i++) {
            // nextInt(255) gives 0..254, so each component is "00".."fe". For example, 10 becomes
            // "a" and is padded to "0a", which keeps the string as "#rrggbb".
            hex = Integer.toHexString(random.nextInt(255));
            // pad to two hex digits
            if (hex.length() == 1) {
                hex = "0" + hex;
            }

            buffer.append(hex);
        }

        // With no alpha in the string, parseColor returns an opaque colour.
        color = Color.parseColor("#" + buffer.toString());
        return color;
    }

    /**
     * Moves the text position on for the next character.
     */
    public final void nextTextPosition() {
        // Each step is 20..54 px, so the first character starts at x 20..54. The baseline y is
        // 42..56 inside the 80 px height.
        textX += 20 + random.nextInt(35);
        // random vertical offset
        textY = 42 + random.nextInt(15);
    }

    /**
     * Draws a line of random colour between two random points.
     *
     * @param canvas
     * @param paint
     */
    public final void drawNoiseLine( Canvas canvas,Paint paint) {
        // line colour
      int color =this.randomColor();
        // start point
        int x = random.nextInt(200);
        // Both ends stay inside the bitmap: x 0..199, y 0..79.
        int y = random.nextInt(80);
        // end point
        int x1 = random.nextInt(200);
        int y1 = random.nextInt(80);

        paint.setStrokeWidth(1);
        paint.setColor(color);

        // draw the line
        canvas.drawLine(x,y,x1,y1,paint);
    }

    /**
     * Sets random colour, weight and skew for a character.
     * @param paint
     */
    public final void setupTextCharacter( Paint paint) {

        // character colour
        paint.setColor(randomColor());
        // bold or regular
        paint.setFakeBoldText(random.nextBoolean());
        // skew
        float theta = random.nextInt(11) / 10f;
        // The skew size is 0.0..1.0 in steps of 0.1, and its sign is random.
        paint.setTextSkewX(random.nextBoolean()?theta:-theta);
    }
}
