package ru.ralvitor.openvpnpluginservice.pkcs11;

import com.sun.jna.Native;

import java.util.List;

import ru.ralvitor.openvpnpluginservice.pkcs11.tokenmanager.Pkcs11TokenManager;
import ru.ralvitor.pkcs11jna.RtPkcs11;
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11InitializeArgs;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11BaseModule;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Token;
import ru.ralvitor.pkcs11wrapper.ralvitor.attribute.RtPkcs11AttributeFactory;
import ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.jna.RtPkcs11JnaLowLevelApi;
import ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.jna.RtPkcs11JnaLowLevelFactory;
import ru.ralvitor.pkcs11wrapper.ralvitor.main.RtPkcs11Api;
import ru.ralvitor.pkcs11wrapper.ralvitor.main.RtPkcs11HighLevelFactory;

/**
 * The token's native PKCS#11 library, loaded by name through JNA when the module is made (a
 * missing library throws here). The token manager keeps the module's tokens.
 */
public class Pkcs11LibraryModule extends Pkcs11BaseModule {
    private final Pkcs11TokenManager mTokenManager;

    public Pkcs11LibraryModule(String libraryName, Pkcs11TokenManager tokenManager) {
        super(new RtPkcs11Api(new RtPkcs11JnaLowLevelApi(Native.load(libraryName, RtPkcs11.class),
                        new RtPkcs11JnaLowLevelFactory())),
                new RtPkcs11HighLevelFactory(), new RtPkcs11AttributeFactory());
        mTokenManager = tokenManager;
    }

    /**
     * C_Initialize, letting the library use the OS locks, as the module is called from several
     * threads.
     */
    public void initialize() {
        initializeModule(new Pkcs11InitializeArgs.Builder().setOsLockingOk(true).build());
    }

    /**
     * The tokens now present.
     */
    public List<Pkcs11Token> getTokens() {
        return mTokenManager.getTokens(this);
    }

    /**
     * The module's tokens are dropped before C_Finalize, as they are no use after it.
     */
    @Override
    public void finalizeModule() {
        mTokenManager.clear();
        super.finalizeModule();
    }
}
