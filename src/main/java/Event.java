/*
 * Records a game event as a type code and optional target, stored as two bytes: the type, then the
 * target Model's id, read back as an index into the car list, or -1 for none.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Event
{
	public byte type;
	public Object target;

	public Event( byte type, Object target ) {
		this.type = type;
		this.target = target;
	}

	public Event( DataInputStream stream, Game game ) throws IOException
	{
		type = stream.readByte();
		
		byte index = stream.readByte();
		if ( index != ( byte ) -1 )
		{
			target = game.cars.elementAt( index );
		}
	}

	public final void save( DataOutputStream stream ) throws IOException
	{
		stream.writeByte( type );
		
		if ( target == null )
		{
			stream.writeByte( -1 );
		}
		else
		{
			Model model = ( Model ) target;
			stream.writeByte( model.id );	
		}
	}
}
