/*
 * Base for Jackson JSON generators that holds the feature bit flags, the root write context and
 * the I/O context, and leaves text output and buffer flushing to subclasses through writeRawText
 * and flushBuffer. The constructor reads the flags once. It attaches a duplicate-key detector to
 * the root context only when STRICT_DUPLICATE_DETECTION is set, and it caches
 * WRITE_NUMBERS_AS_STRINGS in numbersAsStrings. close only marks the generator closed.
 */
package app.instant;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.core.json.DupDetector;
import com.fasterxml.jackson.core.json.JsonWriteContext;

import java.io.IOException;

public abstract class JsonGeneratorBase extends JsonGenerator
{	
    protected int features;
    
    protected boolean numbersAsStrings;

    protected boolean closed;

    protected JsonWriteContext writeContext;
    protected com.fasterxml.jackson.core.io.IOContext ioContext;
    
	/**
	 * Union of the WRITE_NUMBERS_AS_STRINGS and ESCAPE_NON_ASCII bit masks.
	 */
	protected final static int derivedFeaturesMask = Feature.WRITE_NUMBERS_AS_STRINGS.getMask()
	        | Feature.ESCAPE_NON_ASCII.getMask();
	
	protected JsonGeneratorBase(int features, com.fasterxml.jackson.core.io.IOContext ioContext)
	{
        this.features = features;
        this.writeContext = JsonWriteContext.createRootContext(Feature.STRICT_DUPLICATE_DETECTION.enabledIn(features) ?
                DupDetector.rootDetector(this) : null);
        this.ioContext = ioContext;
        // Cached once here; nothing in this class updates it if features changes later.
        this.numbersAsStrings = Feature.WRITE_NUMBERS_AS_STRINGS.enabledIn(features);
	}
	
    /*
    /**************************************************************************
    /* Versioned
    /**************************************************************************
     */

    @Override
	public Version version() {
        // Looks up the version for the runtime subclass, not for this base class.
        return com.fasterxml.jackson.core.util.VersionUtil.versionFor(getClass());
    }

    /*
    /**************************************************************************
    /* Control
    /**************************************************************************
     */

    public final boolean isFeatureEnabled(Feature f) {
        // A feature is on when its mask bit is set in features; with features = 0, every check
        // returns false.
        return (features & f.getMask()) != 0;
    }

    @Override
    public void close() throws IOException {
        closed = true;
    }

    /*
    /**************************************************************************
    /* Structure
    /**************************************************************************
     */

    public final JsonWriteContext getWriteContext() {
        return writeContext;
    }

    /*
    /**************************************************************************
    /* Extended API
    /**************************************************************************
     */

    protected abstract void writeRawText(String content) throws IOException;
    
    protected abstract void flushBuffer();
}
