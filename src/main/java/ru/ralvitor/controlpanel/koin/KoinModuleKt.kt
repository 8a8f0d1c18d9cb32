/*
 * Builds the Koin graph that wires the token stack together: a real PKCS#11 module, a second
 * module backed by a fake low-level API with fake tokens, a launcher that uses one of them
 * depending on whether the device is an emulator, and a token manager subscribed to that launcher.
 * Singletons are built lazily on first request and then shared, so the fake module is only created
 * if the emulator branch asks for it. Every view model is a factory, giving a new instance per
 * request, and several need a caller-supplied reader name, NFC mode or token serial.
 */
package ru.ralvitor.controlpanel.koin

import org.koin.dsl.bind
import org.koin.dsl.module
import ru.ralvitor.controlpanel.application.AppForegroundStatus
import ru.ralvitor.controlpanel.pkcs11.FakePkcs11Module
import ru.ralvitor.controlpanel.pkcs11.Pkcs11Launcher
import ru.ralvitor.controlpanel.pkcs11.RtPkcs11Module
import ru.ralvitor.controlpanel.tokenmanager.TokenFactory
import ru.ralvitor.controlpanel.tokenmanager.TokenFactoryImpl
import ru.ralvitor.controlpanel.tokenmanager.TokenManager
import ru.ralvitor.controlpanel.tokenmanager.TokenManagerImpl
import ru.ralvitor.controlpanel.ui.about.OpenSourceLibrariesViewModel
import ru.ralvitor.controlpanel.ui.backgroundlocationrationale.BackgroundLocationRationaleViewModel
import ru.ralvitor.controlpanel.ui.batteryoptimization.BatteryOptimizationViewModel
import ru.ralvitor.controlpanel.ui.blesearch.BleSearchViewModel
import ru.ralvitor.controlpanel.ui.blesearch.demands.BleSearchDemandsViewModel
import ru.ralvitor.controlpanel.ui.blesearch.demands.locationservice.LocationServiceViewModel
import ru.ralvitor.controlpanel.ui.bleunbonding.BleBondsErasingViewModel
import ru.ralvitor.controlpanel.ui.bleunbonding.BleUnbondingViewModel
import ru.ralvitor.controlpanel.ui.bluetoothrationale.BluetoothRationaleViewModel1
import ru.ralvitor.controlpanel.ui.bluetoothrationale.BluetoothRationaleViewModel2
import ru.ralvitor.controlpanel.ui.locationrationale.LocationRationaleViewModel1
import ru.ralvitor.controlpanel.ui.locationrationale.LocationRationaleViewModel2
import ru.ralvitor.controlpanel.ui.tokenlist.demands.LocationDemandsViewModel
import ru.ralvitor.controlpanel.ui.batteryoptimization.CommonBatteryOptimizationViewModel
import ru.ralvitor.controlpanel.ui.batteryoptimization.CustomBatteryOptimizationViewModel
import ru.ralvitor.controlpanel.ui.batteryoptimization.SupportBatteryOptimizationViewModel
import ru.ralvitor.controlpanel.ui.batteryoptimization.SystemBatteryOptimizationViewModel
import ru.ralvitor.controlpanel.ui.bluetoothrationale.BluetoothRationaleViewModel
import ru.ralvitor.controlpanel.ui.changelabel.ChangeLabelFragmentViewModel
import ru.ralvitor.controlpanel.ui.changepin.ChangePinFragmentViewModel
import ru.ralvitor.controlpanel.ui.containerlist.ContainerListViewModel
import ru.ralvitor.controlpanel.ui.detectnfc.DetectNfcViewModel
import ru.ralvitor.controlpanel.ui.main.DemandChainStorageViewModel
import ru.ralvitor.controlpanel.ui.main.MainViewModel
import ru.ralvitor.controlpanel.ui.notificationrationale.NotificationRationaleViewModel
import ru.ralvitor.controlpanel.ui.openrutokendisk.OpenRalvitorDiskFragmentViewModel
import ru.ralvitor.controlpanel.ui.tokenlist.TokenListViewModel
import ru.ralvitor.controlpanel.ui.tokenlist.demands.TokenListDemandsViewModel
import ru.ralvitor.controlpanel.ui.unblockpin.UnblockPinFragmentViewModel
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Api
import ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.fake.RtPkcs11FakeLowLevelApi
import ru.ralvitor.shared.utility.Utils

/**
 * Koin definitions of the application's singletons, factories and view models.
 */
val koinModule = module {
    single { AppForegroundStatus() }

    // Only the non-emulator branch of the launcher definition requests this module.
    single { RtPkcs11Module() }

    single {
        // Kept in a local so it can seed fake tokens after the module exists, because the tokens
        // are created through the module's own objectFactory.
        val fakePkcs11Api = RtPkcs11FakeLowLevelApi()
        FakePkcs11Module(Pkcs11Api(fakePkcs11Api)).also {
            // Creation of fake tokens
            fakePkcs11Api.createFakeTokens(it.objectFactory)
        }
    }

    // The emulator check runs once, when the launcher is first resolved; the module chosen then
    // stays for the whole process. The second constructor argument is resolved by its declared
    // type.
    single<Pkcs11Launcher> {
        if (!Utils.isEmulator()) {
            Pkcs11Launcher(get<RtPkcs11Module>(), get())
        } else {
            // Emulators use the fake module
            Pkcs11Launcher(get<FakePkcs11Module>(), get())
        }
    }

    single {
        // Registering inside the definition means any TokenManager obtained from Koin is already a
        // launcher listener, and as a single it registers only once. Binding to TokenManager makes
        // get<TokenManager>() return this same instance.
        TokenManagerImpl(get()).also { get<Pkcs11Launcher>().addListener(it) }
    } bind TokenManager::class

    // A new TokenFactoryImpl is built for every request.
    factory { TokenFactoryImpl() } bind TokenFactory::class

    // Callers must pass parametersOf(readerName) with a String first; without it resolution fails.
    // The two other arguments are resolved by type.
    factory { (readerName: String) -> ContainerListViewModel(readerName, get(), get()) }
    factory { (readerName: String) -> ChangeLabelFragmentViewModel(readerName, get(), get()) }
    factory { (readerName: String) -> ChangePinFragmentViewModel(readerName, get(), get()) }
    factory { (readerName: String) -> OpenRalvitorDiskFragmentViewModel(readerName, get()) }
    factory { (readerName: String) -> UnblockPinFragmentViewModel(readerName, get(), get()) }
    // The mode arrives as an Int, so callers pass parametersOf with an Int value rather than
    // another type.
    factory { (detectNfcModeAsInt: Int) -> DetectNfcViewModel(detectNfcModeAsInt) }

    // Factory scope, so each request builds a new instance.
    factory { MainViewModel(get()) }
    factory { TokenListViewModel(get(), get()) }
    factory { TokenListDemandsViewModel(get()) }

    factory { BluetoothRationaleViewModel() }
    factory { CommonBatteryOptimizationViewModel() }
    factory { CustomBatteryOptimizationViewModel() }
    factory { SystemBatteryOptimizationViewModel() }
    factory { SupportBatteryOptimizationViewModel() }
    factory { OpenSourceLibrariesViewModel() }
    factory { DemandChainStorageViewModel() }
    factory { NotificationRationaleViewModel() }

    // View models of the older screens, which no current menu or button opens.
    factory { BatteryOptimizationViewModel() }
    factory { BluetoothRationaleViewModel1() }
    factory { BluetoothRationaleViewModel2() }
    factory { LocationRationaleViewModel1() }
    factory { LocationRationaleViewModel2() }
    factory { BackgroundLocationRationaleViewModel() }
    factory { LocationServiceViewModel() }
    factory { LocationDemandsViewModel(get()) }
    factory { BleSearchViewModel(get()) }
    factory { BleSearchDemandsViewModel(get()) }
    // The caller supplies only tokenSerial; in the constructor it sits between two values injected
    // by type.
    factory { (tokenSerial: String) -> BleUnbondingViewModel(get(), tokenSerial, get()) }
    // Same parameter rule as the unbonding view model: the serial comes from parametersOf, the
    // rest by type.
    factory { (tokenSerial: String) -> BleBondsErasingViewModel(get(), tokenSerial, get()) }
}
