/*
 * Drives DispatchingLambda with a kind code and a target, then asserts either what invoke returns
 * or the state it leaves on trees, nodes and holders built fresh in each test. Several tests run a
 * kind twice to reach both sides of a condition. Only Coordinator.sharedLayerScope, a companion
 * value, is shared between tests. Robolectric supplies the View, Activity and Application that the
 * input and context cases need.
 */
package app.lambda

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.*
import android.view.View
import android.view.inputmethod.*
import com.mikepenz.iconics.animation.BlinkAlphaProcessor
import connection.*
import descriptors.*
import geometry.*
import graphics.*
import icons.*
import input.*
import items.*
import java.security.KeyStore
import java.util.concurrent.CancellationException
import javax.net.ssl.*
import kotlin.coroutines.*
import modifier.*
import modifierlocal.*
import navigation.*
import node.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import platform.*
import provider.*
import runtime.*
import runtime.GroupCollector.Entry
import serializers.*
import source.*
import span.*
import text.*
import textinput.*
import toggle.*
import unit.*
import web.*

@RunWith(RobolectricTestRunner::class)
class DispatchingLambdaTest {
	// Builds a new lambda for each call and returns invoke's result, so tests can cast or compare
	// it.
	private fun run(kind: Int, target: Any?) = DispatchingLambda(kind, target).invoke()
	private fun coordinator() = Coordinator { Coordinator.Result {} }
	private fun tree() = TreeNode(coordinator())
	// True only when semantics, measurement and the inner layer were all invalidated; owner must
	// be non-null.
	private fun invalidated(owner: TreeNode?) =
		owner!!.semanticsInvalid && owner.layoutDelegate.measurePending && owner.innerCoordinator.layerInvalid

	@Test fun flingTakesTreeDensity() {
		val density = DisplayDensity(2f)
		// The node needs an owner first, since the fling's spline must carry the exact density
		// stored under Locals.density.
		val node = ScrollableNode().apply { owner = tree().apply { locals[Locals.density] = density } }
		run(0, node)
		assertSame(density, node.flingSlot.behavior!!.spline.density)
	}

	@Test fun subcomposeForcesRecomposeOnlyWhenIndexDiffers() {
		val host = SubcomposeHost(tree())
		val nodeState = SubcomposeHost.NodeState()
		// The map key is a different tree from the root; only currentIndex decides the outcome.
		val state = host.state().apply { nodeStates[tree()] = nodeState }
		run(1, host)
		// With currentIndex 0 neither the node state nor the root measurement changes; at 1 both
		// are set.
		assertFalse(nodeState.forceRecompose || state.root.layoutDelegate.measurePending)
		state.currentIndex = 1
		run(1, host)
		assertTrue(nodeState.forceRecompose && state.root.layoutDelegate.measurePending)
	}

	// Only the first consumer reads the key through an attached chain: its child lacks the key
	// (+10 skipped) and the detached tree's head has no owner (+100 skipped), so a total of 1 also
	// shows no double refresh from the removed and inserted lists.
	@Test fun localChangesRefreshReachedConsumersOnce() {
		val key = LocalKey()
		var refreshed = 0
		val owner = tree()
		val consumer = CompatNode { refreshed++ }.apply { this.owner = owner; readKeys += key; child = CompatNode { refreshed += 10 } }
		owner.nodeChain.head = ModifierNode().apply { this.owner = owner; child = consumer }
		val detached = tree().apply { nodeChain.head = CompatNode { refreshed += 100 }.apply { readKeys += key } }
		val manager = LocalManager().apply {
			invalidated = true
			listOf(owner, detached).forEach { removedNodes.add(it); removedKeys.add(key) }
			insertedNodes.add(consumer); insertedKeys.add(key)
		}
		run(2, manager)
		assertEquals(1, refreshed)
		assertFalse(manager.invalidated)
		// All four vectors must be emptied and the flag reset after one pass.
		assertEquals(0, manager.run { removedNodes.size + removedKeys.size + insertedNodes.size + insertedKeys.size })
	}

	@Test fun childrenPlacedDirty() {
		run(3, tree())
		// The first call shows a node without lookahead delegate is accepted; with one, both
		// children flags get set.
		val delegate = tree().layoutDelegate.apply { lookaheadDelegate = LayoutDelegate.LookaheadDelegate() }
		run(3, delegate.node)
		assertTrue(delegate.measureDelegate.childrenPlacedDirty && delegate.lookaheadDelegate!!.lookaheadChildrenDirty)
	}

	@Test fun placePassReordersAndMarksUnplacedChildren() {
		val placed = tree().layoutDelegate.measureDelegate.apply { placeOrder = 0 }
		lateinit var parent: LayoutDelegate
		// placeChildren hands the placed child parent.nextPlaceOrder and then increments it.
		parent = TreeNode(Coordinator { Coordinator.Result {
			placed.apply { placeOrder = parent.nextPlaceOrder++; alignment.usedByParent = true }
		} }).layoutDelegate.apply { nextPlaceOrder = 5; node.children.add(placed.delegate.node); node.innerCoordinator.measure(0) }
		// Though nextPlaceOrder starts at 5, placed ends at order 0, so the pass restarts the
		// count from 0; an unchanged order invalidates nothing.
		run(4, parent.measureDelegate)
		assertFalse(parent.node.childOrderInvalid || parent.node.innerCoordinator.layerInvalid)
		// This child is not placed by the policy, so the second pass must unmark it and raise
		// usage from 2 to 3.
		val dropped = tree().layoutDelegate.measureDelegate.apply { placeOrder = 1; isPlaced = true; usage = 2; alignment.usedByParent = true }
		parent.node.children.add(dropped.delegate.node)
		run(4, parent.measureDelegate)
		assertTrue(placed.placeOrder == 0 && placed.alignment.previousUsedByParent && dropped.usage == 3)
		// A child dropping out of placement invalidates the parent's child order and redraws its
		// layer.
		assertTrue(parent.node.childOrderInvalid && parent.node.innerCoordinator.layerInvalid)
		assertFalse(dropped.isPlaced || dropped.alignment.previousUsedByParent)
	}

	@Test fun coordinatorsMeasureAndRedraw() {
		var constraints = 0L
		val node = TreeNode(coordinator(), Coordinator { constraints = it; Coordinator.Result {} })
		node.layoutDelegate.measureConstraints = 42L
		// Kind 5 measures the outer coordinator with the stored constraints 42; the inner one is
		// not used.
		run(5, node.layoutDelegate)
		assertEquals(42L, constraints)
		// Kind 6 redraws the layer of the coordinator that wraps the target.
		run(6, coordinator().apply { wrappedBy = node.innerCoordinator })
		assertTrue(node.innerCoordinator.layerInvalid)
		run(7, { scope: LayerScope -> scope.size = 9L })
		// Kind 7 runs the action on the shared scope, and the default shape turns size 9 into
		// outline 9.
		assertEquals(9L, Coordinator.sharedLayerScope.outline)
	}

	@Test fun geolocationPromptDeclined() {
		var answer: List<Any?>? = null
		run(8, GeolocationPrompt("a.test") { origin, allow, retain -> answer = listOf(origin, allow, retain) })
		// The callback gets the origin with allow and retain both false; a null callback only has
		// to not throw.
		assertEquals(listOf("a.test", false, false), answer)
		run(8, GeolocationPrompt("a.test", null))
	}

	@Test fun textNodesDropLayoutAndInvalidateOwner() {
		val text = TextNode().apply { owner = tree(); cachedLayout = "layout" }
		// Kinds 10 and 11 return true, drop the cached layout and invalidate all three owner
		// flags.
		assertEquals(true, run(10, text))
		assertTrue(text.cachedLayout == null && invalidated(text.owner))
		val rich = RichTextNode().apply { owner = tree(); cachedLayout = "layout" }
		assertEquals(true, run(11, rich))
		assertTrue(rich.cachedLayout == null && invalidated(rich.owner))
	}

	@Test fun toggleFlipsAndRedraws() {
		val state = ToggleState(false)
		// Two runs flip unchecked to checked and back: true, then false.
		assertEquals(listOf(true, false), List(2) { run(12, state); state.checked.value })
		val node = ToggleNode().apply { owner = tree() }
		run(13, node)
		assertTrue(node.owner!!.innerCoordinator.layerInvalid)
	}

	@Test fun holdersAndPixels() {
		val source = object : ItemSource {}
		// The holder keeps the same source and starts with no items.
		assertTrue((run(9, source) as ItemsHolder).run { this.source == source && items.isEmpty() })
		val processor = BlinkAlphaProcessor()
		assertSame(processor, (run(14, processor) as AnimationHolder).processor)
		// Density 2 yields 250f.
		assertEquals(250f, run(15, DisplayDensity(2f)))
	}

	@Test fun polymorphicDescriptorAndHash() {
		// The name is the original's serial name with the base class's simple name appended in
		// angle brackets; elements follow kind 23's builder.
		val descriptor = run(16, OpenSerializer(Number::class)) as ContextDescriptor
		assertEquals(listOf("kotlinx.serialization.Polymorphic<Number>", DescriptorKind.open, listOf("type", "value")),
			descriptor.run { listOf(serialName, kind, elementNames) })
		// These assertions fix equality for equal inputs and a change when the name or the element
		// differs.
		fun hash(name: String, element: String) = run(19, DescriptorImpl(name, DescriptorKind.open, emptyArray(), listOf(element)))
		assertEquals(hash("a", "x"), hash("a", "x"))
		assertNotEquals(hash("a", "x"), hash("b", "x"))
		assertNotEquals(hash("a", "x"), hash("a", "y"))
	}

	@Test fun inputServices() {
		val view = View(RuntimeEnvironment.getApplication())
		// Kind 17 returns an InputMethodManager and kind 18 a BaseInputConnection for the view.
		assertTrue(run(17, ImeHost(view)) is InputMethodManager)
		assertTrue(run(18, InputSession(view)) is BaseInputConnection)
	}

	@Test fun compositionConstructorThrows() {
		assertThrows(NullPointerException::class.java) { DispatchingLambda(object : CompositionHandle {}, ValueHolder(0)).invoke() }
	}

	@Test fun entriesGroupedByKey() {
		// Three entries share key 1 with no object key; one has object key o; one has key 2.
		val entries = listOf(Entry(1, null), Entry(1, null), Entry(1, "o"), Entry(2, null), Entry(1, null))
		val groups = (run(21, GroupCollector(entries)) as GroupIndex).groups
		// findInsertSlot returns the key's own slot here because every key looked up is present.
		fun group(key: Any) = groups.values[groups.findInsertSlot(key)]
		// Entries sharing a plain key are listed in input order; a lone entry is stored by itself,
		// and an object key is stored under a CompoundKey of both keys.
		assertEquals(listOf(entries[0], entries[1], entries[4]), group(1))
		assertSame(entries[2], group(CompoundKey(1, "o")))
		assertSame(entries[3], group(2))
	}

	@Test fun frameAwaiterResumedUntilShutdown() {
		var resumed = 0
		fun awaiter() = Continuation<Unit>(EmptyCoroutineContext) { resumed++ }
		val loop = CompositionLoop().apply { frameAwaiter = awaiter() }
		run(22, loop)
		// While Idle the awaiter is taken and resumed once.
		assertEquals(1, resumed)
		val cause = Exception()
		loop.apply { frameAwaiter = awaiter(); runState.value = RunState.ShuttingDown; closeCause = cause }
		// While ShuttingDown the run throws CancellationException caused by closeCause, resumes
		// nothing more and still clears the awaiter.
		assertSame(cause, assertThrows(CancellationException::class.java) { run(22, loop) }.cause)
		assertTrue(resumed == 1 && loop.frameAwaiter == null)
	}

	@Test fun shaderOfBrushAndSpan() {
		val brush = ShaderPaintBrush(LinearGradient(0f, 0f, 1f, 1f, 0, 0, Shader.TileMode.CLAMP))
		// The two-argument constructor with a brush returns the brush's shader directly.
		assertSame(brush.shader, DispatchingLambda(brush, 0L).invoke())
		// Packs width's float bits into the high 32 bits and height's into the low, as PackedSize
		// expects.
		fun spanShader(width: Float, height: Float) = run(24, ShaderSpan(brush,
			ValueHolder(PackedSize((width.toRawBits().toLong() shl 32) or height.toRawBits().toLong()))))
		assertSame(brush.shader, spanShader(2f, 3f))
		// Only the positive 2 by 3 size gives the shader; NaN, zero height and negative width give
		// null.
		assertNull(spanShader(Float.NaN, Float.NaN))
		assertNull(spanShader(2f, 0f))
		assertNull(spanShader(-1f, 3f))
	}

	@Test fun navigationContextAndProvider() {
		assertTrue(run(25, object : NavigationHost {}) is NavigationInflater)
		assertEquals("app://item/{id}", (run(26, "app://item/{id}") as DeepLinkPattern).uriPattern)
		val activity = Robolectric.buildActivity(Activity::class.java).get()
		// Kind 27 unwraps both wrappers to the activity; an Application reaches no Activity and
		// yields null.
		assertSame(activity, run(27, ContextWrapper(ContextWrapper(activity))))
		assertNull(run(27, RuntimeEnvironment.getApplication()))
		assertEquals(7, run(28, ValueProvider { 7 }))
	}

	@Test fun peerCertificates() {
		// A null KeyStore makes the factory use the platform's default trust store, whose first
		// issuers serve as sample certificates.
		val trust = TrustManagerFactory.getInstance("PKIX").apply { init(null as KeyStore?) }
		val certificates = (trust.trustManagers[0] as X509TrustManager).acceptedIssuers.take(2)
		// Kind 99 returns the handshake's peer certificates unchanged.
		assertEquals(certificates, run(99, TlsConnection(TlsConnection.Handshake(certificates))))
		assertThrows(NullPointerException::class.java) { run(99, TlsConnection(null)) }
	}
}
