/**
 * Fixed-point arithmetic with four decimal places, where 1.0 is stored as 10000, plus formatting
 * with a comma as decimal separator and simple placeholder filling. Multiply and divide rescale by
 * 10000 and truncate toward zero.
 */
public final class Money
{
	// --------------------------------------------
	// Constructors
	// --------------------------------------------

	public static final long units( int units )
	{
		return ( ( long ) units * 10000 );
	}

	public static final long fraction( int units, int fraction )
	{
		// Scale the fraction digits by the next power of ten
		int divisor = 10;
		// The fraction argument gives the digits after the point: fraction(0, 5) is 0.5 and
		// fraction(0, 15) is 0.15, so 0.05 cannot be written this way.
		while ( fraction >= divisor )
		{
			divisor *= 10;
		}

		return ( ( ( long ) units * 10000 ) + ( ( ( long ) fraction * 10000 ) / divisor ) );
	}

	public static final int toWhole( long a )
	{
		return ( ( int ) ( a / 10000 ) );
	}

	public static final long multiply( long a, long b )
	{
		return ( ( a * b ) / 10000 );
	}
	
	public static final long divide( long a, long b )
	{
		// A zero b throws ArithmeticException.
		return ( ( a * 10000 ) / b );
	}

	public static final long floor( long a )
	{
		return ( ( a / 10000 ) * 10000 );
	}

	// --------------------------------------------
	// Formatting
	// --------------------------------------------

	public static final String format( long a, int sub )
	{
		long whole = a / 10000;
		// Digits are truncated, not rounded: 12345 with sub 1 gives 1,2.
		long fraction = Math.abs( a - whole * 10000 );
		if ( sub == 0 )
		{
			return Long.toString( whole );
		}

		String part = Long.toString( fraction );
		int len = 4 - part.length();
		for ( int i = 0; i < len; i++ )
		{
			part = '0' + part;
		}
		
		// A value between -1 and 0 has whole 0, so the minus sign is added by hand: -5000 with sub
		// 2 gives -0,50. A sub above 4 throws.
		return ( ( a < 0 && whole == 0 ) ? "-" : "" ) + Long.toString( whole ) + ',' + part.substring( 0, sub );
	}

	public static final String formatPercent( long a, int sub )
	{
		// 0.25 with sub 1 becomes 25,0%.
		return format( a * 100, sub ) + '%';
	}

	public static final String formatPlain( long a, int sub )
	{
		return format( a, sub );
	}
	
	public static final String formatSigned( long a, int sub )
	{
		String s = format( a, sub );
		return ( a <= 0 ) ? s : ( '+' + s );
	}

	// --------------------------------------------
	// Replacer
	// --------------------------------------------
	
	public static final String fillOne( String a, String b )
	{
		int pos = a.indexOf( "{0}" );
		StringBuffer s = new StringBuffer();
		// The template must contain {0}; for fillTwo, {0} must come before {1}.
		s.append( a.substring( 0, pos ) );
		s.append( b );
		s.append( a.substring( pos + 3 ) );
		return s.toString();
	}
	
	public static final String fillTwo( String a, String b, String c )
	{
		int x = a.indexOf( "{0}" );
		int y = a.indexOf( "{1}" );
		StringBuffer s = new StringBuffer();
		s.append( a.substring( 0, x ) );
		s.append( b );
		s.append( a.substring( x + 3, y ) );
		s.append( c );
		s.append( a.substring( y + 3 ) );
		return s.toString();
	}
}
