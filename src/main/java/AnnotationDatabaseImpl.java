import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import roboguice.fragment.FragmentUtil;

/**
 * This class fill the needed data that would usually be filled by roboguice
 *
 */
public class AnnotationDatabaseImpl extends AnnotationDatabase {

	@Override
	public void fillAnnotationClassesAndFieldsNames( HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToFieldSet ) {
		// for each use of the Inject annotation
		// we must update data (and not replace it) => retrieve the map from the data
		String annotationClassNameWithoutInjectAnnotation = "com.google.inject.Inject";
		// Existing entries must be extended, not replaced, because the map may already hold data
		// for this annotation. The inner map is created only when absent.
		Map<String, Set<String>> mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassNameWithoutInjectAnnotation);

		if (mapClassWithInjectionNameToFieldSet == null) {
			mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
			mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassNameWithoutInjectAnnotation, mapClassWithInjectionNameToFieldSet);
		}

		// fill all annotations for above class
		Set<String> mapLoginActivityInjectFieldsSet = new HashSet<String>();
		mapLoginActivityInjectFieldsSet.add("apiKeyServices");
		// put replaces any field set already stored for this class under this annotation.
		mapClassWithInjectionNameToFieldSet.put("sinal.br.com.sinal.activities.LoginActivity", mapLoginActivityInjectFieldsSet );
		Set<String> mapSignupActivityInjectFieldsSet = new HashSet<String>();
		mapSignupActivityInjectFieldsSet.add("apiKeyServices");
		mapClassWithInjectionNameToFieldSet.put("sinal.br.com.sinal.activities.SignupActivity", mapSignupActivityInjectFieldsSet );

		// @InjectView fields are tracked under their own annotation key, separate from @Inject.
		String annotationClassName = "roboguice.inject.InjectView";
		Map<String, Set<String>> mapClassWithInjectionNameToViewFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
		
		// This creates the inner map only when absent, so entries added earlier by other code stay
		// in place.
		if (mapClassWithInjectionNameToViewFieldSet == null) {
			mapClassWithInjectionNameToViewFieldSet = new HashMap<String, Set<String>>();
			mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToViewFieldSet);
		}

		// fill all annotations for above class LoginActivity
		Set<String> mapLoginActivityInjectViewFieldsSet = new HashSet<String>();
		mapLoginActivityInjectViewFieldsSet.add("password");
		mapLoginActivityInjectViewFieldsSet.add("signupButton");
		mapLoginActivityInjectViewFieldsSet.add("loginFacebook");
		mapLoginActivityInjectViewFieldsSet.add("login");
		mapLoginActivityInjectViewFieldsSet.add("email");
		mapLoginActivityInjectViewFieldsSet.add("loginGoogle");
		mapClassWithInjectionNameToViewFieldSet.put("sinal.br.com.sinal.activities.LoginActivity", mapLoginActivityInjectViewFieldsSet );
		
		// fill all annotations for above class SignupActivity
		Set<String> mapSignupActivityInjectViewFieldsSet = new HashSet<String>();
		mapSignupActivityInjectViewFieldsSet.add("passwordConfirmation");
		mapSignupActivityInjectViewFieldsSet.add("cancelButton");
		mapSignupActivityInjectViewFieldsSet.add("password");
		// Each name must match the field name in the class exactly, because lookup is by string.
		mapSignupActivityInjectViewFieldsSet.add("signuplButton");
		mapSignupActivityInjectViewFieldsSet.add("email");
		mapClassWithInjectionNameToViewFieldSet.put("sinal.br.com.sinal.activities.SignupActivity", mapSignupActivityInjectViewFieldsSet );
		
	}

	@Override
	public void fillAnnotationClassesAndMethods( HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToMethodsSet ) {
		// no such data
	}

	@Override
	public void fillAnnotationClassesAndConstructors( HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToConstructorsSet ) {
		// no such data
	}

	/**
	 * Every class listed in the field maps above must appear here once; a set removes duplicates.
	 */
	@Override
	public void fillClassesContainingInjectionPointSet( HashSet<String> classesContainingInjectionPointsSet ) {
		// all classed which are target of injection
		// same list as above without the duplicates
		// because RoboGuice needs a flat list of injection targets
		// List of activities and fragments needed too
		classesContainingInjectionPointsSet.add("sinal.br.com.sinal.activities.LoginActivity");
		classesContainingInjectionPointsSet.add("sinal.br.com.sinal.activities.SignupActivity");
	}

	@Override
	public void fillBindableClasses( HashSet<String> injectedClasses ) {
		// classes needing to be injected automatically
		injectedClasses.add("sinal.br.com.sinal.apiservices.ApiKeyServices");
		// because RoboGuice needs a flat list of injection targets (value part of the map Map<LocationClass, Set<String>> above)
		// we include all possible injections (a kind of massive manual inject generated list)
		// Yes, this may be a very long list
		injectedClasses.add("android.widget.TextView");
		injectedClasses.add("android.widget.Button");

		// to inject FragmentManager:
		if (FragmentUtil.hasNative)
			injectedClasses.add("android.app.FragmentManager");
		// A FragmentManager type is added only for fragment flavours the FragmentUtil flags report
		// as present, so no class name is listed for an unavailable flavour.
		if (FragmentUtil.hasSupport)
			injectedClasses.add("android.support.v4.app.FragmentManager");
	}

}
