/*
 * Lays out and draws menu-style text on an LCDUI Graphics with a moving cursor: each draw call
 * paints at x, y and then advances y, or x for boxes. When no Graphics is set, as after reset, the
 * same calls only move the cursor and record where the selected item lies, so a layout can be
 * measured before it is drawn. begin shifts drawing up by a scroll origin, and end undoes that
 * shift and sets contentHeight from the last recorded highlight.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer
{
	// Fonts

	private Font headingFont = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM );
	private Font bulletFont = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM );
	private Font bodyFont = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );
	private Font boxFont = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );

	// State

	private int indentStep = 4;
	private int padding = 2;
	/**
	 * Line heights are the font height plus padding; with padding 2 and a 16-pixel font, a body
	 * line is 18.
	 */
	private int headingLineHeight = headingFont.getHeight() + padding;
	private int bulletLineHeight = bulletFont.getHeight() + padding;
	private int bodyLineHeight = bodyFont.getHeight() + padding;
	private int boxHeight = boxFont.getBaselinePosition() + padding * 2 + 2;
	
	private int headingColor       = 0x669966;
	private int bulletColor  = 0xffffff;
	private int bodyColor = 0xffffff;
	private int mutedColor = 0x999966;
	private int labelColor = 0x666666;
	private int accentColor = 0xffcc33;
	private int accentMutedColor = 0x999999;

	// Position

	private Graphics graphics;
	private int originY;
	private int x;
	private int y;

	// Result

	public int highlightY;
	public int highlightHeight;
	public int contentHeight;
	public int paddingBottom = padding;

	// --------------------------------------------
	// Drawing
	// --------------------------------------------

	public final void reset()
	{
		graphics = null;
		x = 0;
		y = 0;
		highlightY = 0;
		highlightHeight = 0;
	}

	public final void begin( Graphics g, int originY )
	{
		this.graphics = g;
		this.originY = originY;
		x = 0;
		y = 0;
		// Content above originY is moved off the top; end must be called to translate back.
		g.translate( 0, -originY );
	}

	public final void end()
	{
		// contentHeight is the bottom of the selected item, not the cursor's final y.
		contentHeight = highlightY + highlightHeight;
		if ( graphics != null )
		{
			graphics.translate( 0, originY );
		}
	}

	// --------------------------------------------
	// Text
	// --------------------------------------------

	public final void drawHeading( String text )
	{
		drawText( text, headingFont, headingColor );
		y += headingLineHeight;
	}

	public final void drawSubheading( String text )
	{
		drawText( text, bodyFont, bodyColor );
		y += bodyLineHeight;
	}

	public final void drawLabel( String text, boolean disabled, boolean selected )
	{
		if ( disabled )
		{
			drawText( text, bodyFont, ( selected ? accentMutedColor : labelColor ) );
		}
		else
		{
			drawText( text, bodyFont, ( selected ? accentColor : mutedColor ) );
		}

		// Draw a triangle after the label
		if ( graphics != null ) drawRightTriangle( x + bodyFont.stringWidth( text ) + bodyFont.charWidth( ' ' ), y, bodyFont.getBaselinePosition() );

		// Store the highlight
		if ( selected )
		{
			// A selected label's position is kept even when nothing is drawn, so a measuring pass
			// can find it.
			highlightY = y;
			highlightHeight = bodyLineHeight;
		}
		
		y += bodyLineHeight;
	}

	public final void drawRightLabel( String text, boolean disabled, boolean selected )
	{
		if ( disabled )
		{
			drawText( text, bodyFont, ( selected ? accentColor : labelColor ) );
		}
		else
		{
			drawText( text, bodyFont, ( selected ? accentColor : mutedColor ) );
		}

		// Draw a diamond after the label
		if ( graphics != null ) drawDiamond( x + bodyFont.stringWidth( text ) + bodyFont.charWidth( ' ' ), y, bodyFont.getBaselinePosition() );

		// Store the highlight
		if ( selected )
		{
			highlightY = y;
			highlightHeight = bodyLineHeight;
		}
		
		y += bodyLineHeight;
	}

	public final void newLine()
	{
		// newLine only adds a small gap of indentStep pixels.
		y += indentStep;
	}

	public final void indent( String text )
	{
		drawText( text, bulletFont, bulletColor );
		y += bulletLineHeight;
		// Later lines start indentStep further right until outdent; calls must be paired.
		x += indentStep;
	}

	public final void outdent()
	{
		x -= indentStep;
	}

	public final void drawBox( String text, boolean selected )
	{
		if ( graphics != null )
		{
			int width = boxFont.stringWidth( text ) + padding * 2 + 2;

			graphics.setFont( boxFont );
			graphics.setColor( selected ? accentColor : mutedColor );

			graphics.drawRect( x, y, width, boxHeight );
			graphics.drawString( text, x + padding + 1, y + padding + 1, Graphics.LEFT | Graphics.TOP );

			// Boxes run left to right on one line and leave y unchanged; x moves only while
			// drawing, so a measuring pass does not advance it.
			x += width + indentStep;
		}

		// Store the highlight
		if ( selected )
		{
			highlightY = y;
			highlightHeight = boxHeight;
		}
	}

	public final void drawWrapped( String text, int width )
	{
		int currentWidth = 0;
		int spaceWidth = bodyFont.charWidth( ' ' );

		boolean building = false;
		StringBuffer word = new StringBuffer();

		if ( graphics != null )
		{
			graphics.setFont( bodyFont );
			graphics.setColor( bodyColor );
		}

		for ( int i = 0; i < text.length(); i++ )
		{
			char c = text.charAt( i );

			// Runs of spaces end a word only once, so extra spaces are dropped.
			if ( c == ' ' )
			{
				// A space ends the current word
				if ( building )
				{
					String wordString = word.toString();
					int wordWidth = bodyFont.stringWidth( wordString );

					// Greedy wrap: with width 100, space 5 and three 40-pixel words, the first two
					// sit at 0 and 45 and the third starts a new line.
					if ( currentWidth + wordWidth > width )
					{
						currentWidth = 0;
						y += bodyLineHeight;
					}

					// Draw word at offset
					if ( graphics != null ) graphics.drawString( wordString, x + currentWidth, y, Graphics.LEFT | Graphics.TOP );

					currentWidth += wordWidth + spaceWidth;
				}

				building = false;
			}
			else
			{
				// First character in a word
				if ( !building ) word.setLength( 0 );

				// Append character to word; '~' becomes a space that does not break the word
				word.append( c == '~' ? ' ' : c );

				// We're building a word now
				building = true;
			}
		}

		// Draw the last word
		if ( building )
		{
			String wordString = word.toString();
			if ( currentWidth + bodyFont.stringWidth( wordString ) > width )
			{
				currentWidth = 0;
				y += bodyLineHeight;
			}

			if ( graphics != null ) graphics.drawString( wordString, x + currentWidth, y, Graphics.LEFT | Graphics.TOP );
		}
		
		// A paragraph ends with an extra padding gap below its last line.
		y += bodyLineHeight + padding;
	}

	// --------------------------------------------
	// Painting
	// --------------------------------------------

	private void drawText( String text, Font f, int color )
	{
		if ( graphics != null )
		{
			graphics.setFont( f );
			graphics.setColor( color );
			graphics.drawString( text, x, y, Graphics.LEFT | Graphics.TOP );
		}
	}

	private void drawRightTriangle( int x, int y, int height )
	{
		y ++;

		// Odd heights round down so each column is 2 shorter than the last: height 8 draws columns
		// of 8, 6, 4, 2 and 0 pixels, each one pixel further right and lower, forming a
		// right-pointing triangle.
		if ( height % 2 == 1 ) height--;
		for ( int h = height; h >= 0; h -= 2 )
		{
			graphics.drawLine( x, y, x, y + h );
			x++;
			y++;
		}
	}

	private void drawDiamond( int x, int y, int height )
	{
		if ( height % 2 == 1 ) height--;
		// Starts about half the height to the right and draws matching rows from the top and
		// bottom inward, each one pixel wider on both sides; height 8 gives 4 rows in each half.
		x += ( height / 2 ) - 1;
		y++;
		int y2 = y + height;
		for ( int w = 0; w < height; w += 2 )
		{
			graphics.drawLine( x, y, x + w, y );
			graphics.drawLine( x, y2, x + w, y2 );
			x--;
			y++;
			y2--;
		}
	}
}
